/*
 * Handles a Volley transport failure for requests with a CreateMeetingCallback by logging it with
 * its stack trace and reporting code -1, with the error's message, which can be null, as an error.
 */
package com.telnetro.instameet.app.comm;

import android.util.Log;

final class UsersErrorListener implements com.android.volley.Response.ErrorListener {

    final InstameetWebClientImpl client;
    final CreateMeetingCallback callback;

    UsersErrorListener(InstameetWebClientImpl webClient, CreateMeetingCallback webCallback) {
        client = webClient;
        callback = webCallback;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        Log.e("InstameetWebClientImpl", error.getMessage(), error);
        callback.onError(-1, error.getMessage());
    }
}
