/*
 * Callback for the password-forgotten request; failures come through ErrorListener.
 */
package com.telnetro.instameet.app.comm;

/**
 * Password-forgotten result; success carries no value.
 */
public interface PasswordResetListener extends ErrorListener {

    void onSuccess();
}
