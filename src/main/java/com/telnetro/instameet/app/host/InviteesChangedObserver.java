package com.telnetro.instameet.app.host;

import android.database.DataSetObserver;

/**
 * Keeps the meeting builder's invitees in step with the list on the add-attendees screen.
 */
final class InviteesChangedObserver extends DataSetObserver {
    final AddAttendeesFragment fragment;

    InviteesChangedObserver(AddAttendeesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        fragment.storeInvitees();
    }
}
