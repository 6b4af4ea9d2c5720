package com.telnetro.instameet.app.comm;

import org.json.JSONObject;

/**
 * Casts each response to a JSONObject and passes it with the list callback to
 * handleAttachedAccountsResponse; key is not consulted.
 */
final class ListResponseListener implements com.android.volley.Response.Listener {

    final InstameetWebClientImpl client;
    final String key;
    final ListListener callback;

    ListResponseListener(InstameetWebClientImpl webClient, String webKey, ListListener webCallback) {
        client = webClient;
        key = webKey;
        callback = webCallback;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject jsonResponse = (JSONObject) response;
        InstameetWebClientImpl.handleAttachedAccountsResponse(jsonResponse, callback);
    }
}
