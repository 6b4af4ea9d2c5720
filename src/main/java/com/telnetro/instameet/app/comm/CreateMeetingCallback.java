/*
 * Reply type of the web server's createMeeting. The map is keyed by invited address, with the
 * matching user's address as value; SimpleArrayMap does not implement Map, so it is read with get
 * and index methods.
 */
package com.telnetro.instameet.app.comm;

import android.support.v4.util.SimpleArrayMap;

/**
 * Receives the key of a meeting created on the web server and, for each invited address that
 * belongs to a user of the app, that user's address.
 */
public interface CreateMeetingCallback extends CompletionListener {

    void onMeetingCreated(String meetingKey, SimpleArrayMap<String, String> invitedToUserEmails);
}
