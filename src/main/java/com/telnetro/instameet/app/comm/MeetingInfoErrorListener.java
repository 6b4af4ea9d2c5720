/*
 * Handles a Volley transport failure for a meeting info request. It writes a fixed marker log
 * line, then logs the error with its stack trace, and reports code -1 with the error's message,
 * which can be null, to the MeetingResponseListener.
 */
package com.telnetro.instameet.app.comm;

import android.util.Log;

final class MeetingInfoErrorListener implements com.android.volley.Response.ErrorListener {

    final InstameetWebClientImpl client;
    final MeetingResponseListener callback;

    MeetingInfoErrorListener(
            InstameetWebClientImpl webClient
            , MeetingResponseListener webCallback
    ) {
        client = webClient;
        callback = webCallback;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        Log.e("WebClientImpl", "meetingInfoRequest.onError");
        Log.e("InstameetWebClientImpl", error.getMessage(), error);
        callback.onError(-1, error.getMessage());
    }
}
