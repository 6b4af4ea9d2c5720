/*
 * Casts each Volley response to a JSONObject and hands it, with the VoidListener, to the static
 * InstameetWebClientImpl.handleRegisterResponse, which chooses between success and error; this
 * class adds no checks.
 */
package com.telnetro.instameet.app.comm;

import org.json.JSONObject;

final class RegisterResponseListener implements com.android.volley.Response.Listener {

    final InstameetWebClientImpl client;
    final VoidListener callback;

    RegisterResponseListener(InstameetWebClientImpl webClient, VoidListener webCallback) {
        client = webClient;
        callback = webCallback;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject jsonResponse = (JSONObject) response;
        InstameetWebClientImpl.handleRegisterResponse(jsonResponse, callback);
    }
}
