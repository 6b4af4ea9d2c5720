/*
 * Reacts to connectivity broadcasts by comparing the current state with the drawer's isConnected
 * flag. It acts only when the state changes: on reconnect it disconnects the socket client and
 * schedules a retry with argument 0, and on loss it just disconnects. Every broadcast is logged.
 */
package com.telnetro.instameet.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class NetworkChangeReceiver extends BroadcastReceiver {

    final NavigationDrawerFragment drawer;

    NetworkChangeReceiver(NavigationDrawerFragment fragment) {
        drawer = fragment;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final boolean connected = NavigationDrawerFragment.isNetworkConnected(context);
        // Repeated broadcasts with an unchanged state leave the client alone.
        if (drawer.isConnected != connected) {
            drawer.isConnected = connected;
            if (connected) {
                drawer.sioClient.disconnect();
                drawer.scheduleRetry(0);
            } else {
                drawer.sioClient.disconnect();
            }
        }
        Log.w("Network Listener", "Network Type Changed");
    }
}
