/*
 * Adds a waiting flag to the attach status; ItemListListener receives a list of these.
 */
package com.telnetro.instameet.app.comm;

/**
 * An attach result that also tells whether the address waits for validation.
 */
public final class AccountStatus extends AttachResult {
    /**
     * Copied from the constructor's validation argument.
     */
    public final boolean waiting;

    AccountStatus(int status, String value, boolean validation) {
        super(status, value);
        this.waiting = validation;
    }
}
