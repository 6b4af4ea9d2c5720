package com.telnetro.instameet.app.comm;

import org.json.JSONObject;

/**
 * Casts each response to a JSONObject and passes it with the set callback to
 * handleInstameetUsersResponse.
 */
final class SetResponseListener implements com.android.volley.Response.Listener {

    final InstameetWebClientImpl client;
    final SetListener callback;

    SetResponseListener(InstameetWebClientImpl webClient, SetListener webCallback) {
        client = webClient;
        callback = webCallback;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject jsonResponse = (JSONObject) response;
        InstameetWebClientImpl.handleInstameetUsersResponse(jsonResponse, callback);
    }
}
