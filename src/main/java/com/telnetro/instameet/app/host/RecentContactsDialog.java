/*
 * Picker for previously invited people, handing ticked ones to a UserSelectionListener as
 * NearbyUsersDialog does.
 */
package com.telnetro.instameet.app.host;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.AccountInfo;

import java.util.List;

/**
 * Lets the host tick invitees among the people invited before.
 */
public final class RecentContactsDialog extends AccountsDialog {
    List<? extends AccountInfo> contacts;
    /**
     * Same listener type as NearbyUsersDialog, so one handler can take picks from both dialogs.
     */
    UserSelectionListener listener;

    @Override
    int getTitleResId() {
        return R.string.add_recent;
    }

    @Override
    void onAccountsPicked(List<AccountInfo> accounts) {
        if (listener != null) {
            listener.onUsersSelected(accounts);
        }
    }
}
