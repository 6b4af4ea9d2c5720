/*
 * Handles a Volley transport failure for a register request by logging it with its stack trace and
 * reporting code -1, with the error's message, which can be null, to the VoidListener.
 */
package com.telnetro.instameet.app.comm;

import android.util.Log;

final class RegisterErrorListener implements com.android.volley.Response.ErrorListener {

    final InstameetWebClientImpl client;
    final VoidListener callback;

    RegisterErrorListener(InstameetWebClientImpl webClient, VoidListener webCallback) {
        client = webClient;
        callback = webCallback;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        Log.e("InstameetWebClientImpl", error.getMessage(), error);
        callback.onError(-1, error.getMessage());
    }
}
