/*
 * Handles the decline-meeting reply. A success reply calls onSuccess with no payload; any other
 * reply goes to NetUtils.handleErrorResponse, which reports to the same listener.
 */
package com.telnetro.instameet.app.comm;

import org.json.JSONObject;

final class DeclineMeetingListener implements com.android.volley.Response.Listener {
	final InstameetWebClientImpl client;
	final EmptyResultListener listener;
	
	DeclineMeetingListener(InstameetWebClientImpl client, EmptyResultListener listener) {
		this.client = client;
		this.listener = listener;
	}

	@Override
	public void onResponse(final Object response) {
		final JSONObject resp = (JSONObject) response;
		if (NetUtils.isSuccessResponse(resp)) {
			listener.onSuccess();
		} else {
			NetUtils.handleErrorResponse(resp, listener);
		}
	}
}
