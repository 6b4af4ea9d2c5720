package com.telnetro.instameet.app.comm;

/**
 * BaseListener plus onDone, a success callback that carries no result.
 */
public interface CompletionListener2 extends BaseListener {

    void onDone();
}
