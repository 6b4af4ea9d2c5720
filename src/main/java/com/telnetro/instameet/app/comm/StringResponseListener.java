package com.telnetro.instameet.app.comm;

import org.json.JSONObject;

/**
 * Casts each response to a JSONObject and passes it with the string callback to
 * handleLoginResponse.
 */
final class StringResponseListener implements com.android.volley.Response.Listener {

    final InstameetWebClientImpl client;
    final StringListener callback;

    StringResponseListener(InstameetWebClientImpl webClient, StringListener webCallback) {
        client = webClient;
        callback = webCallback;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject jsonResponse = (JSONObject) response;
        InstameetWebClientImpl.handleLoginResponse(jsonResponse, callback);
    }
}
