/*
 * Adds onComplete to the error callback; most web reply listeners here extend it.
 */
package com.telnetro.instameet.app.comm;

/**
 * Web listener that is also told when its request timed out (ErrorDispatchListener).
 */
public interface CompletionListener extends ErrorListener {

    void onComplete();
}
