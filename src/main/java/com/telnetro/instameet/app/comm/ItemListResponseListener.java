package com.telnetro.instameet.app.comm;

import org.json.JSONObject;

/**
 * Casts each response to a JSONObject and passes it with the item list callback to
 * handleSetAttachedAccountsResponse.
 */
final class ItemListResponseListener implements com.android.volley.Response.Listener {

    final InstameetWebClientImpl client;
    final ItemListListener callback;

    ItemListResponseListener(InstameetWebClientImpl webClient, ItemListListener webCallback) {
        client = webClient;
        callback = webCallback;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject jsonResponse = (JSONObject) response;
        InstameetWebClientImpl.handleSetAttachedAccountsResponse(jsonResponse, callback);
    }
}
