/*
 * Callback for login; failures come through ErrorListener.
 */
package com.telnetro.instameet.app.comm;

/**
 * Login result: the user's name from the response.
 */
public interface StringListener extends ErrorListener {

    void onSuccess(String name);
}
