/*
 * Callbacks for a drawer item selected by position, and for the drawer closing.
 */
package com.telnetro.instameet.app;

public interface DrawerCallbacks {
    void onItemSelected(int position);
    void onClosed();
}
