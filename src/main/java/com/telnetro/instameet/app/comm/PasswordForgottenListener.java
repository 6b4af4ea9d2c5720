/*
 * Judges the password-forgotten reply. The reset listener gets onSuccess when NetUtils reports
 * success; otherwise the reply goes to NetUtils.handleErrorResponse for its error callback.
 */
package com.telnetro.instameet.app.comm;

import org.json.JSONObject;

final class PasswordForgottenListener implements com.android.volley.Response.Listener {
	final InstameetWebClientImpl client;
	final PasswordResetListener listener;
	
	PasswordForgottenListener(InstameetWebClientImpl client, PasswordResetListener listener) {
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
