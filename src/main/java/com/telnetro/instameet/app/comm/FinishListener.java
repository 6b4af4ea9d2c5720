/*
 * Signals completion with no data, plus the inherited error callback.
 */
package com.telnetro.instameet.app.comm;

public interface FinishListener extends BaseListener {

    void onFinished();
}
