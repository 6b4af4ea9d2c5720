/*
 * Fills the notification drawer with a newly loaded meeting list. It replaces the adapter's
 * events, refreshes the badge, and re-reports the meeting whose key equals currentMeetingId
 * through the drawer's callbacks. It then passes the list to the invitation notification. A load
 * error shows a short toast and logs the code and message.
 */
package com.telnetro.instameet.app;

import android.util.Log;
import android.widget.Toast;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.gcm.GcmIntentService;
import com.telnetro.instameet.app.comm.EventsListListener;
import com.telnetro.instameet.app.comm.InstameetSioClient;

import java.util.List;

final class MeetingListCallback implements EventsListListener {
    final NotificationDrawerFragment drawer;

    MeetingListCallback(NotificationDrawerFragment fragment) {
        drawer = fragment;
    }

    @Override
    public final void onEventsLoaded(List<InstameetSioClient.EventInfo> meetings) {

        EventListAdapter adapter = drawer.adapter;
        adapter.events.clear();
        adapter.events.addAll(meetings);
        adapter.notifyDataSetChanged();
        drawer.updateBadge();
        // Both the current id and the callbacks must be set. Only the first event with a matching
        // key is reported, because the loop breaks there.
        if (drawer.currentMeetingId != null && drawer.callbacks != null) {
            for (int i = 0, j = meetings.size(); i < j; ++i) {
                InstameetSioClient.EventInfo info = meetings.get(i);
                if (drawer.currentMeetingId.equals(info.key)) {
                    drawer.callbacks.onEventSelected(info);
                    break;
                }
            }
        }

        GcmIntentService.showInvitationNotification(drawer.activity, meetings);
    }

    @Override
    public final void onError(int error, String message) {
        Toast.makeText(drawer.activity, R.string.error_list_meetings, Toast.LENGTH_SHORT).show();
        Log.w("NotificationDrawerFragment", "error listing meetings. Code: " + error + " message: " + message);
    }
}
