/*
 * Set-button handler for the when dialog: it reads both pickers, builds an EventSlot and stores it
 * on the fragment's meeting builder before showing it.
 */
package com.telnetro.instameet.app.host;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.telnetro.instameet.app.ActivityType;
import com.telnetro.instameet.app.DayType;
import com.telnetro.instameet.app.EventSlot;

/**
 * Stores the part of the week and day picked in the "when" dialog, one picker each.
 */
final class TimeframeSetListener implements DialogInterface.OnClickListener {
    final HostGatherDetailsFragment fragment;
    /**
     * Its index order must match DayType.fromIndex.
     */
    final NumberPicker dayTypePicker;
    /**
     * Its index order must match ActivityType.fromIndex.
     */
    final NumberPicker timeOfDayPicker;

    TimeframeSetListener(HostGatherDetailsFragment fragment, NumberPicker dayTypePicker, NumberPicker timeOfDayPicker) {
        this.fragment = fragment;
        this.dayTypePicker = dayTypePicker;
        this.timeOfDayPicker = timeOfDayPicker;
    }

    /**
     * i, the button pressed, is not checked; any button that reaches here applies the picks.
     */
    public final void onClick(DialogInterface dialog, int i) {
        // Picker values go in as they stand; fromIndex turns each 0-based index into its type.
        EventSlot timeframe = EventSlot.fromTypes(DayType.fromIndex(this.dayTypePicker.getValue()),
                ActivityType.fromIndex(this.timeOfDayPicker.getValue()));
        // The builder is updated before the display, so both hold the same slot.
        fragment.meetingBuilder.timeframe = timeframe;
        fragment.showDuring(timeframe);
    }
}
