package com.telnetro.instameet.app.comm;

/**
 * Single-method handle; RequestCanceller2 implements it by cancelling a request.
 */
public interface Cancelable {

    void cancel();
}
