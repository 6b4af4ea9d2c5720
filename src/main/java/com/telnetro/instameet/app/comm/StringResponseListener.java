package com.telnetro.instameet.app.comm;

import org.json.JSONObject;

/**
 * Casts each response to a JSONObject and passes it with the string callback to
 * handleStringResponse.
 */
final class StringResponseListener implements com.android.a.v {

    final InstameetWebClientImpl client;
    final StringListener callback;

    StringResponseListener(InstameetWebClientImpl webClient, StringListener webCallback) {
        client = webClient;
        callback = webCallback;
    }

    @Override
    public final void a(Object response) {
        JSONObject jsonResponse = (JSONObject) response;
        InstameetWebClientImpl.handleStringResponse(jsonResponse, callback);
    }
}
