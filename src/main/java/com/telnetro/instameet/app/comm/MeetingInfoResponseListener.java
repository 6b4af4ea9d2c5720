/*
 * Casts each Volley response to a JSONObject and hands it, with the MeetingResponseListener, to
 * the static InstameetWebClientImpl.handleMeetingResponse, which does all parsing and dispatch;
 * this class adds no checks of its own.
 */
package com.telnetro.instameet.app.comm;

import org.json.JSONObject;

final class MeetingInfoResponseListener implements com.android.volley.Response.Listener {

    final InstameetWebClientImpl client;
    final MeetingResponseListener callback;

    MeetingInfoResponseListener(
            InstameetWebClientImpl webClient
            , MeetingResponseListener webCallback
    ) {
        client = webClient;
        callback = webCallback;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject jsonResponse = (JSONObject) response;
        InstameetWebClientImpl.handleMeetingResponse(jsonResponse, callback);
    }
}
