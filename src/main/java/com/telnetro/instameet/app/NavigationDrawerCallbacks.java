package com.telnetro.instameet.app;

/**
 * Receives drawer item selections by position and notice that the drawer has closed.
 */
public interface NavigationDrawerCallbacks {
    void onNavigationDrawerItemSelected(int position);
    void onClosed();
}
