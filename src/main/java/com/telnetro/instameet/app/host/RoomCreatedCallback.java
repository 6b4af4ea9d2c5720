/*
 * Socket reply for setting up a new meeting's room: on success it records four analytics labels,
 * moves the gather-details fragment to step 26 and hides progress; on failure it toasts, logs and
 * hides progress without changing step.
 */
package com.telnetro.instameet.app.host;

import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.InstameetActivity;
import com.telnetro.instameet.app.InstameetApplication;
import com.telnetro.instameet.app.comm.DoneListener;

/**
 * Runs once the meeting room is set up; tracks analytics for the new meeting, then shows the
 * confirmation message.
 */
final class RoomCreatedCallback implements DoneListener {
    final HostGatherDetailsFragment fragment;
    final InstameetActivity.Meeting meeting;

    RoomCreatedCallback(HostGatherDetailsFragment fragment, InstameetActivity.Meeting meeting) {
        this.fragment = fragment;
        this.meeting = meeting;
    }

    @Override
    public final void onDone() {
        Time startTime = new Time();
        // Both dates are set without a time of day, so only whole days are compared.
        startTime.set(meeting.startDay, meeting.startMonth, meeting.startYear);
        // new Time() uses the default time zone, so local midnight is compared with local
        // midnight.
        long startMillis = startTime.toMillis(false);
        Time endTime = new Time();
        endTime.set(meeting.untilDay, meeting.untilMonth, meeting.untilYear);
        // Rounded to whole days of 86,400,000 milliseconds, e.g. a start on the 3rd and an end on
        // the 5th give 2, also when a daylight-saving change makes the span an hour shorter.
        long duration = Math.round((endTime.toMillis(false) - startMillis) / (double) DateUtils.DAY_IN_MILLIS);
        // All four events share the Create Meeting category and differ by action, each label sent
        // as a string.
        InstameetApplication.trackEventWithLabel(fragment.activity, "Create Meeting", "Length",
                String.valueOf(meeting.durationMinutes));
        // timeframe must be non-null here, since getKey is called on it.
        InstameetApplication.trackEventWithLabel(fragment.activity, "Create Meeting", "When", meeting.timeframe.getKey());
        InstameetApplication.trackEventWithLabel(fragment.activity, "Create Meeting", "Duration",
                String.valueOf(duration));
        InstameetApplication.trackEventWithLabel(fragment.activity, "Create Meeting", "Attendees",
                String.valueOf(meeting.getInviteeCount()));
        this.fragment.showStep(26);
        // Progress is hidden only after all events are tracked, and on the error path as well.
        this.fragment.activity.hideProgress();
    }

    @Override
    public final void onError(int statusCode, String description) {
        // No step change on failure, so the fragment stays on its current step.
        Toast.makeText(this.fragment.activity, R.string.error_creating_meeting_toast_message,
                Toast.LENGTH_SHORT).show();
        // Logged under the tag HostPickCalendarFragment, not this class's name.
        Log.w("HostPickCalendarFragment", "error creating meeting (SIO)" + description);
        this.fragment.activity.hideProgress();
    }
}
