/*
 * Callback for e-mail registration, implemented by AccountCreateCallback.
 */
package com.telnetro.instameet.app.comm;

/**
 * Registration result; success carries no value.
 */
public interface VoidListener extends ErrorListener {

    void onSuccess();
}
