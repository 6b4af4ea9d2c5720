/*
 * Handles the confirm dialog's buttons: only the positive button makes HostLobbyFragment close the
 * meeting room, passing true, and every other button is ignored.
 */
package com.telnetro.instameet.app.host;

import android.app.Dialog;

import com.telnetro.android.DialogClickListener;
import com.telnetro.android.Dismissible;

final class ConfirmResultListener implements DialogClickListener {
    final HostLobbyFragment owner;

    ConfirmResultListener(HostLobbyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(Dismissible dialog, int which) {
        if (which == Dialog.BUTTON_POSITIVE) {
            HostLobbyFragment.closeMeetingRoom(owner, true);
        }
    }

}
