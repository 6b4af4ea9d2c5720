package com.telnetro.instameet.app;

/**
 * Calls a on the drawer's toggle when run, so the call can be posted to happen later.
 */
final class DrawerOpenRunnable implements Runnable {
    final NavigationDrawerFragment drawer;

    DrawerOpenRunnable(NavigationDrawerFragment fragment) {
        drawer = fragment;
    }

    @Override
    public final void run() {
        drawer.drawerToggle.a();
    }
}
