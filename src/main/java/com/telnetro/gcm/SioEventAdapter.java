/*
 * Listens for the event list requested after an invitation push. On success it shows the
 * invitations notification; on success or error it removes itself from pendingLoads and releases
 * the push's wake lock.
 */
package com.telnetro.gcm;

import com.telnetro.instameet.app.comm.EventsListListener;
import com.telnetro.instameet.app.comm.InstameetSioClient;

import java.util.List;

final class SioEventAdapter implements EventsListListener {
    final InviteSession session;

    SioEventAdapter(InviteSession session) {
        this.session = session;
    }

    @Override
    public final void onEventsLoaded(List<InstameetSioClient.EventInfo> events) {
        // Dropping the strong reference lets this adapter be collected once it has reported.
        GcmIntentService.pendingLoads.remove(this);
        GcmIntentService.showInvitationNotification(session.context, events);
        GcmBroadcastReceiver.completeWakefulIntent(session.intent);
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        GcmIntentService.pendingLoads.remove(this);
        GcmBroadcastReceiver.completeWakefulIntent(session.intent);
    }
}
