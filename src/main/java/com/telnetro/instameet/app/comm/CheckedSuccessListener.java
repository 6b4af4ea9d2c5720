/*
 * Adapts a Volley response to an UpdateListener. A status of "success" calls onSuccess; anything
 * else, including a missing status, passes the body's code and message to onError through
 * NetUtils.handleErrorResponse.
 */
package com.telnetro.instameet.app.comm;

import org.json.JSONObject;

final class CheckedSuccessListener implements com.android.volley.Response.Listener {

    final InstameetWebClientImpl client;
    final UpdateListener callback;

    CheckedSuccessListener(InstameetWebClientImpl webClient, UpdateListener webCallback) {
        client = webClient;
        callback = webCallback;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject jsonResponse = (JSONObject) response;
        if (NetUtils.isSuccessResponse(jsonResponse)) {
            callback.onSuccess();
        }
        else {
            NetUtils.handleErrorResponse(jsonResponse, callback);
        }
    }
}
