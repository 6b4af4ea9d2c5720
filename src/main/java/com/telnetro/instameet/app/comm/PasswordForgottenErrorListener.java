/*
 * Bridges Volley's error callback to the app's PasswordResetListener for the password-forgotten
 * request.
 */
package com.telnetro.instameet.app.comm;

import android.util.Log;

/**
 * Logs the failure, then reports it to the password reset callback as code -1 with the error's
 * message.
 */
final class PasswordForgottenErrorListener implements com.android.volley.Response.ErrorListener {

    final InstameetWebClientImpl client;
    final PasswordResetListener callback;

    PasswordForgottenErrorListener(InstameetWebClientImpl webClient, PasswordResetListener webCallback) {
        client = webClient;
        callback = webCallback;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        Log.e("InstameetWebClientImpl", error.getMessage(), error);
        // -1 is not an HTTP status, so it can't be mistaken for a server code; the message may be
        // null when Volley gives none.
        callback.onError(-1, error.getMessage());
    }
}
