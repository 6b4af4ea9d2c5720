/*
 * Receives the one local broadcast that answers a meeting-updated push. It turns the invitee
 * statuses in that broadcast into the per-meeting notification and then releases the wake lock
 * held for the push.
 */
package com.telnetro.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.telnetro.instameet.app.comm.InstameetSioClient;

import java.util.List;

final class MeetingStatusReceiver extends BroadcastReceiver {
    final InviteSession session;

    MeetingStatusReceiver(InviteSession session) {
        super();
        this.session = session;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        // Unregistered first, so each session handles at most one broadcast.
        broadcastManager.unregisterReceiver(session.receiver);

        List<InstameetSioClient.InviteeInfo> invites = intent.getParcelableArrayListExtra("status");
        String meetingKey = intent.getStringExtra("meetingKey");

        GcmIntentService.showMeetingUpdatedNotification(context, meetingKey, invites, session.inviteeEmail, true);
        // The session kept the original push intent so that its wake lock is released here.
        GcmBroadcastReceiver.completeWakefulIntent(session.intent);
    }
}
