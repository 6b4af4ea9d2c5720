/*
 * Handles the start-date picker's result. A day before today is replaced by today, with a toast.
 * The date is then stored in the fragment's meeting builder and shown, and calendar events are
 * reloaded.
 */
package com.telnetro.instameet.app.host;

import android.text.format.Time;
import android.widget.Toast;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.InstameetActivity;

final class DateFromListener implements com.android.datetimepicker.date.OnDateSetListener {
	final HostGatherDetailsFragment host;

	DateFromListener(HostGatherDetailsFragment host) {
		this.host = host;
	}

	@Override
	public void onDateSet(int year, int month, int day) {
		final HostGatherDetailsFragment host = this.host;
		final Time now = new Time();
		now.setToNow();
		now.minute = 0;
		now.hour = 0;
		now.second = 0;
		Time dayOfEvent = new Time();
		dayOfEvent.set(day, month, year);
		dayOfEvent.minute = 0;
		dayOfEvent.hour = 0;
		dayOfEvent.second = 0;
		// Both times sit at midnight, so today itself passes; picking yesterday resets day, month
		// and year to today's.
		if (dayOfEvent.before(now)) {
			Toast.makeText(host.getActivity(), R.string.day_in_past, Toast.LENGTH_SHORT).show();
			day = now.monthDay;
			month = now.month;
			year = now.year;
		}
		final InstameetActivity.Meeting.Builder builder = host.meetingBuilder;
		builder.startYear = year;
		builder.startMonth = month;
		builder.startDay = day;
		host.showStartDate(day, month, year);
		host.loadCalendarEvents();
	}
}
