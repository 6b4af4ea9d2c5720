/*
 * Implemented by the host of the navigation drawer; choices arrive as list positions, so both
 * sides must agree on the item order.
 */
package com.telnetro.instameet.app;

/**
 * Receives drawer item selections by position, and onServerJoined once the server session is joined.
 */
public interface NavigationDrawerCallbacks {
    void onNavigationDrawerItemSelected(int position);
    void onServerJoined();
}
