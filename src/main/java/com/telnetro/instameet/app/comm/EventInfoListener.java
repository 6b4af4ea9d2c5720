/*
 * Receives a meeting key and event info, and declares no error callback.
 */
package com.telnetro.instameet.app.comm;

public interface EventInfoListener {

    void onMeetingKey(String key);

    void onEventInfo(InstameetSioClient.EventInfo info);
}
