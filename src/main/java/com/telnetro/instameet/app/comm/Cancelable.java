package com.telnetro.instameet.app.comm;

/**
 * Single-method handle; RequestCanceller2 implements it by setting a request's h field.
 */
public interface Cancelable {

    void cancel();
}
