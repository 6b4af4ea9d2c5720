package com.telnetro.instameet.app.comm;

/**
 * Social registration result; success carries no value.
 */
public interface CancelListener extends ErrorListener {

    void onSuccess();
}
