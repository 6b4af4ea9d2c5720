/*
 * Casts the social-registration reply to JSONObject and hands it, with the stored listener, to
 * InstameetWebClientImpl.handleSocialRegisterResponse, which chooses between onSuccess and the
 * error path.
 */
package com.telnetro.instameet.app.comm;

import org.json.JSONObject;

final class SocialRegisterListener implements com.android.volley.Response.Listener {
	final InstameetWebClientImpl client;
	final SocialRegistrationListener listener;
	
	SocialRegisterListener(InstameetWebClientImpl client, SocialRegistrationListener listener) {
		this.client = client;
		this.listener = listener;
	}

	@Override
	public void onResponse(final Object response) {
		InstameetWebClientImpl.handleSocialRegisterResponse((JSONObject) response, listener);
	}
}
