package com.telnetro.instameet.app;

/**
 * Syncs the drawer's toggle when run, so the call can be posted to happen later.
 */
final class DrawerOpenRunnable implements Runnable {
    final NavigationDrawerFragment drawer;

    DrawerOpenRunnable(NavigationDrawerFragment fragment) {
        drawer = fragment;
    }

    @Override
    public final void run() {
        drawer.drawerToggle.syncState();
    }
}
