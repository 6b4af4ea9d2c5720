package com.telnetro.instameet.app.comm;

/**
 * Listener of the request that starts (instantiates) a meeting.
 */
public interface StartMeetingListener extends MeetingResponseListener {
}
