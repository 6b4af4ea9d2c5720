/*
 * Handles the join-meeting reply: the ReadyListener gets onReady on a success reply. Any other
 * reply goes through NetUtils.handleErrorResponse to the same listener.
 */
package com.telnetro.instameet.app.comm;

import org.json.JSONObject;

final class JoinMeetingListener implements com.android.volley.Response.Listener {
	final InstameetWebClientImpl client;
	final ReadyListener listener;
	
	JoinMeetingListener(InstameetWebClientImpl client, ReadyListener listener) {
		this.client = client;
		this.listener = listener;
	}

	@Override
	public void onResponse(final Object response) {
		final JSONObject resp = (JSONObject) response;
		if (NetUtils.isSuccessResponse(resp)) {
			
			listener.onReady();
		} else {
			NetUtils.handleErrorResponse(resp, listener);
		}		
	}
}
