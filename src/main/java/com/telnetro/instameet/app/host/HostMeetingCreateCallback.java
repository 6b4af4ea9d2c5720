/*
 * Receives the outcome of a meeting-creation request for the details fragment. On success it
 * forwards the new meeting id and the invitee map to the fragment. On error it shows a short
 * toast, hides the activity's progress indicator and logs the description.
 */
package com.telnetro.instameet.app.host;

import android.util.Log;
import android.widget.Toast;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.comm.CreateMeetingCallback;

final class HostMeetingCreateCallback implements CreateMeetingCallback {
    final HostGatherDetailsFragment fragment;

    HostMeetingCreateCallback(HostGatherDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMeetingCreated(String meetingId, android.support.v4.util.SimpleArrayMap<String, String> invitees) {
        this.fragment.submitMeeting(meetingId, invitees);
    }

    @Override
    public final void onError(int statusCode, String description) {
        Toast.makeText(this.fragment.activity, R.string.error_creating_meeting_toast_message,
                Toast.LENGTH_SHORT).show();
        // Clears the activity's progress indicator so the screen does not keep showing it after
        // the failure.
        this.fragment.activity.hideProgress();
        Log.w("HostPickCalendarFragment", "error creating meeting (WEB): " + description);
    }

    @Override
    public final void onComplete() {
        onError(-1, null);
    }
}
