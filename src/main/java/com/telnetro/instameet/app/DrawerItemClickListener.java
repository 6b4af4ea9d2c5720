/*
 * Forwards navigation drawer row clicks to the fragment's selectItem with the clicked position.
 * The view and row id are not used.
 */
package com.telnetro.instameet.app;

import android.view.View;
import android.widget.AdapterView;

final class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    final NavigationDrawerFragment drawer;

    DrawerItemClickListener(NavigationDrawerFragment fragment) {
        drawer = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        drawer.selectItem(position);
    }
}
