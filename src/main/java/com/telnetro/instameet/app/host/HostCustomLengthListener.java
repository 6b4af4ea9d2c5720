package com.telnetro.instameet.app.host;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.telnetro.instameet.app.ActivityType;
import com.telnetro.instameet.app.DayType;
import com.telnetro.instameet.app.EventSlot;

/**
 * Stores the part of the week and day picked in the "when" dialog, one picker each.
 */
final class HostCustomLengthListener implements DialogInterface.OnClickListener {
    final HostGatherDetailsFragment fragment;
    final NumberPicker hoursPicker;
    final NumberPicker minutesPicker;

    HostCustomLengthListener(HostGatherDetailsFragment fragment, NumberPicker hoursPicker, NumberPicker minutesPicker) {
        this.fragment = fragment;
        this.hoursPicker = hoursPicker;
        this.minutesPicker = minutesPicker;
    }

    public final void onClick(DialogInterface dialog, int i) {
        // Picker values go in as they stand; fromIndex turns each 0-based index into its type.
        EventSlot customDuration = EventSlot.fromTypes(DayType.fromIndex(this.hoursPicker.getValue()),
                ActivityType.fromIndex(this.minutesPicker.getValue()));
        HostGatherDetailsFragment fragment = this.fragment;
        // The builder is updated before the display, so both hold the same slot.
        fragment.meetingBuilder.timeframe = customDuration;
        fragment.showDuring(customDuration);
    }
}
