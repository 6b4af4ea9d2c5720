package com.telnetro.instameet.app.comm;

/**
 * Single-method handle; WebRequestCanceller implements it by cancelling a request.
 */
public interface Cancelable {

    void cancel();
}
