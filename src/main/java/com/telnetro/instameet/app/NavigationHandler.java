/*
 * Handler callback for the navigation drawer. Message what 0 refreshes its header, and other
 * messages are ignored here.
 */
package com.telnetro.instameet.app;

import android.os.Handler;
import android.os.Message;

final class NavigationHandler implements Handler.Callback {
    final NavigationDrawerFragment drawer;

    NavigationHandler(NavigationDrawerFragment drawer) {
        this.drawer = drawer;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            drawer.refreshHeader();
        }
        // Returning false lets the Handler's own handleMessage also run for every message.
        return false;
    }
}
