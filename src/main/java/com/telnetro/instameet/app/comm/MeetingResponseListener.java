/*
 * Callback that is handed the server's MeetingResponse for a meeting request.
 */
package com.telnetro.instameet.app.comm;

/**
 * Receives a meeting with its recommended dates.
 */
public interface MeetingResponseListener extends CompletionListener {

    void onMeetingResponse(MeetingResponse response);
}
