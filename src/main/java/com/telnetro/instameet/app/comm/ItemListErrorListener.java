/*
 * Handles a Volley transport failure for an item list request by logging it with its stack trace
 * and reporting code -1, with the error's message, which can be null, to the ItemListListener.
 */
package com.telnetro.instameet.app.comm;

import android.util.Log;

final class ItemListErrorListener implements com.android.volley.Response.ErrorListener {

    final InstameetWebClientImpl client;
    final ItemListListener callback;

    ItemListErrorListener(InstameetWebClientImpl webClient, ItemListListener webCallback) {
        client = webClient;
        callback = webCallback;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        Log.e("InstameetWebClient", error.getMessage(), error);
        callback.onError(-1, error.getMessage());
    }
}
