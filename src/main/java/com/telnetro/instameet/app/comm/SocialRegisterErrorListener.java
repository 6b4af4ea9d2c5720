/*
 * Handles a failed social-registration network call. It logs the Volley error and reports its
 * message to the SocialRegistrationListener with code -1, the same code used for local failures.
 */
package com.telnetro.instameet.app.comm;

import android.util.Log;

final class SocialRegisterErrorListener implements com.android.volley.Response.ErrorListener {
	final InstameetWebClientImpl client;
	final SocialRegistrationListener listener;
	
	SocialRegisterErrorListener(InstameetWebClientImpl client, SocialRegistrationListener listener) {
		this.client = client;
		this.listener = listener;
	}

	@Override
	public void onErrorResponse(final com.android.volley.VolleyError error) {
		Log.e("InstameetWebClientImpl", error.getMessage(), error);
		listener.onError(-1, error.getMessage());
	}
}
