package com.telnetro.instameet.app.comm;

import android.util.Log;

/**
 * Logs every error; a timeout is reported as completion, and anything else goes to onError as code
 * -1.
 */
final class ErrorDispatchListener implements com.android.volley.Response.ErrorListener {

    private final CompletionListener listener;

    public ErrorDispatchListener(CompletionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        Log.e("InstameetWebClientImpl", error.getMessage(), error);
        if (error instanceof com.android.volley.TimeoutError) {
            // this error type counts as a completed request
            listener.onComplete();
        }
        else {
            listener.onError(-1, error.getMessage());
        }
    }
}
