package com.telnetro.instameet.app.host;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.telnetro.instameet.app.HourCount;
import com.telnetro.instameet.app.MeetingLength;
import com.telnetro.instameet.app.MinuteCount;

/**
 * Stores a custom meeting length built from an hours picker and a minutes picker.
 */
final class HostCustomLengthListener implements DialogInterface.OnClickListener {
    final HostPickCalendarFragment fragment;
    final NumberPicker hoursPicker;
    final NumberPicker minutesPicker;

    HostCustomLengthListener(HostPickCalendarFragment fragment, NumberPicker hoursPicker, NumberPicker minutesPicker) {
        this.fragment = fragment;
        this.hoursPicker = hoursPicker;
        this.minutesPicker = minutesPicker;
    }

    public final void onClick(DialogInterface dialog, int i) {
        // Picker values go in as they stand, with no scaling of the minute value.
        MeetingLength customDuration = MeetingLength.of(HourCount.of(this.hoursPicker.getValue()),
                MinuteCount.of(this.minutesPicker.getValue()));
        HostPickCalendarFragment fragment = this.fragment;
        // The builder is updated before the display, so both hold the same length.
        fragment.meetingBuilder.length = customDuration;
        fragment.showDuring(customDuration);
    }
}
