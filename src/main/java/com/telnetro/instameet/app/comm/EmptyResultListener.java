/*
 * Reply type of MeetingRequests.declineMeeting; InvitationAnswerCallback implements it together
 * with the socket listeners.
 */
package com.telnetro.instameet.app.comm;

/**
 * Result of declining a meeting; success carries no value.
 */
public interface EmptyResultListener extends ErrorListener {

    void onSuccess();
}
