/*
 * Callback notified with the meeting the user selected.
 */
package com.telnetro.instameet.app;

public interface MeetingSelectionListener {
    void onMeetingSelected(InstameetActivity.Meeting meeting);
}
