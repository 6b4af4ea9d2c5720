/*
 * Wraps a Volley request as a Cancelable, so callers stop web calls the same way as socket calls.
 */
package com.telnetro.instameet.app.comm;

final class WebRequestCanceller implements Cancelable {

    private com.android.volley.Request<?> request;

    WebRequestCanceller(com.android.volley.Request<?> request) {
        this.request = request;
    }

    @Override
    public final void cancel() {
        // Cancels the wrapped request, and does nothing more.
        request.cancel();
    }
}
