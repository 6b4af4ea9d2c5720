/*
 * Signals a completed reset with no data, plus the inherited error callback.
 */
package com.telnetro.instameet.app.comm;

public interface ResetListener extends BaseListener {

    void onReset();
}
