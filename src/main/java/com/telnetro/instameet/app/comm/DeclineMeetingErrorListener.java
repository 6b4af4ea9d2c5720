/*
 * Handles a failed decline-meeting network call. It logs the Volley error under the client's tag
 * and passes the error's message to the EmptyResultListener with code -1.
 */
package com.telnetro.instameet.app.comm;

import android.util.Log;

final class DeclineMeetingErrorListener implements com.android.volley.Response.ErrorListener {
	final InstameetWebClientImpl client;
	final EmptyResultListener listener;
	
	DeclineMeetingErrorListener(InstameetWebClientImpl client, EmptyResultListener listener) {
		this.client = client;
		this.listener = listener;
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
		Log.e("InstameetWebClientImpl", error.getMessage(), error);
		listener.onError(-1, error.getMessage());
	}
}
