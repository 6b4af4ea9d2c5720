/*
 * Users-request callback bound to one NearbyUsersDialog, writing straight into its adapter.
 */
package com.telnetro.instameet.app.host;

import android.util.Log;

import com.telnetro.instameet.app.comm.UsersListener;
import com.telnetro.instameet.app.comm.NamedItem;

import java.util.List;

/**
 * Fills a {@link NearbyUsersDialog} with the users the server found near the host.
 */
final class NearbyUsersListener implements UsersListener {
    final NearbyUsersDialog dialog;

    NearbyUsersListener(NearbyUsersDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onUsersLoaded(List<NamedItem> users) {
        // Loaded users are NamedItem values, which serve as the AccountInfo items the dialog
        // lists.
        dialog.adapter.setItems(users);
    }

    @Override
    public void onError(int code, String message) {
        // Errors are only logged; the dialog keeps whatever it listed before.
        Log.w("NearbyUsersDialog", "getNearbyUsers.onError.code: " + code + ", " + message);
    }
}
