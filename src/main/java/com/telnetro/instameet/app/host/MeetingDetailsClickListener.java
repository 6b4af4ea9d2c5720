/*
 * Routes taps on the meeting detail rows of HostGatherDetailsFragment to the matching picker. The
 * rows get a date picker for the start, a preset list for the until date, two number pickers for
 * the time of day, a length dialog, the attendees screen and the calendar picker. Each picker
 * reads its current values from the fragment's meeting builder and reports through a listener that
 * writes back to the fragment.
 */
package com.telnetro.instameet.app.host;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.CalendarPickerDialog;
import com.telnetro.instameet.app.EventSlot;
import com.telnetro.instameet.app.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

final class MeetingDetailsClickListener implements View.OnClickListener {
	final HostGatherDetailsFragment host;

	MeetingDetailsClickListener(HostGatherDetailsFragment host) {
		this.host = host;
	}

	@Override public void onClick(View view) {
		if (view == host.startView) {
			int startYear = host.meetingBuilder.startYear;
			int startMonth = host.meetingBuilder.startMonth;
			int startDay = host.meetingBuilder.startDay;
			// Opens seeded with the builder's start date; the result goes to DateFromListener,
			// which rejects past days.
			com.android.datetimepicker.date.DatePickerDialog.newInstance(this.host.fromDateListener, startYear, startMonth, startDay).show(host.getFragmentManager(), "date_from");

		} else if (view == host.untilView) {
			// Spans in days from the start date; -1 is the custom entry, which opens a date
			// picker.
			int[] timeFrameValues = {1, 2, 3, 4, 5, 6, 7, 14, 21, 30, 60, -1};

			List < String > items = new ArrayList < String > (timeFrameValues.length);

			// Defaults to the custom entry unless a preset matches the current span.
			int checkedItem = timeFrameValues.length - 1;

			final int untilDay = host.meetingBuilder.untilDay;
			final int untilMonth = host.meetingBuilder.untilMonth;
			final int untilYear = host.meetingBuilder.untilYear;
			final int fromJulianDay = TimeUtils.toJulianDay(host.meetingBuilder.startDay, host.meetingBuilder.startMonth, host.meetingBuilder.startYear, host.time);
			final int untilJulianDay = TimeUtils.toJulianDay(untilDay, untilMonth, untilYear, host.time);
			// Days between start and until; for example, start on the 10th and until on the 24th
			// gives 14, which checks the two-week entry.
			final int selection = untilJulianDay - fromJulianDay;
			int labelId;

			for (int i = 0; i < timeFrameValues.length; i++) {
				int value = timeFrameValues[i];
				CharSequence label;
				int labelValue;
				if (value == -1) {
					label = host.getString(R.string.custom);
				} else {
					// 30 is tested first, so 30 and 60 read as 1 and 2 months, 7, 14 and 21 as 1
					// to 3 weeks, and the rest as days.
					if (value % 30 == 0) {
						labelId = R.plurals.month;
						labelValue = value / 30;
					} else if (value % 7 == 0) {
						labelId = R.plurals.week;
						labelValue = value / 7;
					} else {
						labelId = R.plurals.day;
						labelValue = value;
					}
					String plural = host.getResources().getQuantityString(labelId, labelValue, labelValue);
					label = host.getString(R.string.within, plural);
				}
				items.add(label.toString());

				if (value == selection) {
					checkedItem = i;
				}
			}

			new AlertDialog.Builder(host.activity)
					.setTitle(R.string.meeting_to)
					.setNegativeButton(R.string.cancel, null)
					.setSingleChoiceItems(items.toArray(new String[items.size()]), checkedItem, new UntilChoiceListener(host, timeFrameValues))
					.create()
					.show();

		} else if (view == host.duringView) {
			final LayoutInflater layoutInflater = host.activity.getLayoutInflater();
			final View layout = layoutInflater
					.inflate(R.layout.host_gather_details_when_picker, null);

			NumberPicker dayTypePicker = (NumberPicker) layout.findViewById(R.id.when_day_type);
			Resources resources = host.getResources();
			String[] dayTypes = resources.getStringArray(R.array.during_day_types);

			EventSlot slot = host.meetingBuilder.timeframe;
			// The pickers count from 0 while the slot's dayType and timeOfDay count from 1, hence
			// the -1; for example, dayType 1 shows the first entry.
			dayTypePicker.setMaxValue(dayTypes.length - 1);
			dayTypePicker.setDisplayedValues(dayTypes);
			dayTypePicker.setValue(slot.dayType - 1);

			NumberPicker timeOfDayPicker = (NumberPicker) layout.findViewById(R.id.when_day_part);
			String[] timeOfDay = resources.getStringArray(R.array.during_day_parts);
			timeOfDayPicker.setMaxValue(timeOfDay.length - 1);
			timeOfDayPicker.setDisplayedValues(timeOfDay);
			timeOfDayPicker.setValue(slot.timeOfDay - 1);
			new AlertDialog.Builder(host.activity)
					.setTitle(R.string.meeting_when)
					.setView(layout)
					.setNegativeButton(R.string.cancel, null)
					.setPositiveButton(R.string.set, new TimeframeSetListener(host, dayTypePicker, timeOfDayPicker))
					.show();

		} else if (view == host.durationView) {
			host.showMeetingLengthDialog();

		} else if (view == host.inviteesView) {
			Fragment newFragment = AddAttendeesFragment.newInstance();
			host.activity.showFragment(newFragment);

		} else if (view == host.calendarView) {
			CalendarPickerDialog calendarPicker = new CalendarPickerDialog();
			// The fragment's onResume also re-attaches this listener by the same tag after
			// recreation.
			calendarPicker.pickListener = this.host;
			calendarPicker.show(host.getFragmentManager(), "default_calendar");
		}
	}
}
