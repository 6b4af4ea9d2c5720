/*
 * Immutable pair of a status code and an address, built only inside this package because the
 * constructor is package-private.
 */
package com.telnetro.instameet.app.comm;

/**
 * The server's status code for an e-mail address sent to be attached.
 */
public class AttachResult {
    public final int status;
    public final String email;

    AttachResult(int status, String email) {
        this.status = status;
        this.email = email;
    }
}
