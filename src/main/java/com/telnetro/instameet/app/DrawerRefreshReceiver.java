/*
 * Makes the navigation drawer update its header, using the receiving context, whenever a broadcast
 * it is registered for arrives.
 */
package com.telnetro.instameet.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DrawerRefreshReceiver extends BroadcastReceiver {
    final NavigationDrawerFragment drawer;

    DrawerRefreshReceiver(NavigationDrawerFragment fragment) {
        drawer = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        drawer.updateHeader(context);
    }
}
