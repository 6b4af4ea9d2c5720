/*
 * Passes the until-date picker's result to setUntilDate, which stores it, shows it and reloads
 * events.
 */
package com.telnetro.instameet.app.host;

final class DateUntilListener implements com.android.datetimepicker.date.OnDateSetListener {
	final HostGatherDetailsFragment host;

	DateUntilListener(HostGatherDetailsFragment host) {
		this.host = host;
	}

	@Override
	public void onDateSet(int year, int month, int monthDay) {
		this.host.setUntilDate(monthDay, month, year);
	}
}
