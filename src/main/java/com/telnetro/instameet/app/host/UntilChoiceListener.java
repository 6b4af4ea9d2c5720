/*
 * Applies a choice from the until-date list. The custom entry opens a date picker seeded with the
 * current until date; any other entry sets the until date that many days after the start date.
 */
package com.telnetro.instameet.app.host;

import android.content.DialogInterface;

import java.util.Calendar;

final class UntilChoiceListener implements DialogInterface.OnClickListener {
	final HostGatherDetailsFragment host;
	final int[] timeFrameValues;

	UntilChoiceListener(HostGatherDetailsFragment host, int[] timeFrameValues) {
		this.host = host;
		this.timeFrameValues = timeFrameValues;
	}

	@Override public void onClick(DialogInterface dialog, int which) {
		final int timeFrame = timeFrameValues[which];
		if (timeFrame == -1) {
			int startYear = this.host.meetingBuilder.untilYear;
			int startMonth = this.host.meetingBuilder.untilMonth;
			int startDay = this.host.meetingBuilder.untilDay;
			com.android.datetimepicker.date.DatePickerDialog.newInstance(this.host.untilDateListener, startYear, startMonth, startDay).show(this.host.getFragmentManager(), "date_until");
		} else {
			final int monthDay = this.host.meetingBuilder.startDay;
			final int month = this.host.meetingBuilder.startMonth;
			final int year = this.host.meetingBuilder.startYear;
			final Calendar calendar = Calendar.getInstance();
			calendar.set(year, month, monthDay);
			// add rolls over months and years; for example, January 25 plus 14 days gives February
			// 8 (month 1), which is passed to setUntilDate.
			calendar.add(Calendar.DATE, timeFrame);
			int monthAfter = calendar.get(Calendar.MONTH);
			int dayAfter = calendar.get(Calendar.DAY_OF_MONTH);
			final int yearAfter = calendar.get(Calendar.YEAR);
			this.host.setUntilDate(dayAfter, monthAfter, yearAfter);
		}
		dialog.dismiss();
	}
}
