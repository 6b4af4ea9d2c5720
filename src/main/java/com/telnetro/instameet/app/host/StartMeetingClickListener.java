/*
 * Dialog button listener that starts the host lobby's meeting.
 */
package com.telnetro.instameet.app.host;

import android.content.DialogInterface;

final class StartMeetingClickListener implements DialogInterface.OnClickListener {
    /**
     * The lobby fragment whose startMeeting runs on the click.
     */
    final HostLobbyFragment owner;

    StartMeetingClickListener(HostLobbyFragment owner) {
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
