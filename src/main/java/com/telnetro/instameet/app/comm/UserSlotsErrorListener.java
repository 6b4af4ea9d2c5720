/*
 * Reports a failed user-slots network call to the CalendarBlockListener as onError with code -1
 * and the Volley message. Unlike the other error listeners here, it logs nothing.
 */
package com.telnetro.instameet.app.comm;

final class UserSlotsErrorListener implements com.android.volley.Response.ErrorListener {
	final InstameetWebClientImpl client;
	final CalendarBlockListener listener;
	
	UserSlotsErrorListener(InstameetWebClientImpl client, CalendarBlockListener listener) {
		this.client = client;
		this.listener = listener;
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
		listener.onError(-1, error.getMessage());
	}
}
