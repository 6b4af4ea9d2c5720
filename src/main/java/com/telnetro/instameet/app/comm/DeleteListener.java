package com.telnetro.instameet.app.comm;

/**
 * Password-forgotten result; success carries no value.
 */
public interface DeleteListener extends ErrorListener {

    void onSuccess();
}
