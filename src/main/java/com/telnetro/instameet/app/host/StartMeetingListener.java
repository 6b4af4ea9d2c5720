package com.telnetro.instameet.app.host;

import android.content.DialogInterface;

final class StartMeetingListener implements DialogInterface.OnClickListener {
    final HostLobbyFragment owner;

    StartMeetingListener(HostLobbyFragment owner) {
        this.owner = owner;
    }

    /**
     * Any button starts the meeting; which is not checked.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.startMeeting();
    }

}
