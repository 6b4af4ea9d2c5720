package com.telnetro.instameet.app.comm;

/**
 * Listener of the request for a meeting's recommended dates.
 */
public interface RecommendationsListener extends MeetingResponseListener {
}
