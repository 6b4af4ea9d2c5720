/*
 * Callback with a no-argument dismissal signal plus the inherited error callback.
 */
package com.telnetro.instameet.app.comm;

public interface DismissListener extends BaseListener {

    void onDismissed();
}
