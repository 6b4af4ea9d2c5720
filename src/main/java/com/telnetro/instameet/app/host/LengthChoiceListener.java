/*
 * Length list click handler for HostGatherDetailsFragment: a fixed length goes straight to
 * setDuration, while -1 opens a second dialog of hour and quarter-hour pickers, preset from the
 * builder's current length, whose Set button is handled by HostCustomLengthSetListener.
 */
package com.telnetro.instameet.app.host;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.telnetro.ecal.eventplanner.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles a pick from the meeting length list; choiceLengths maps each list position to a length
 * in minutes.
 */
final class LengthChoiceListener implements DialogInterface.OnClickListener {
    final HostGatherDetailsFragment fragment;
    final int[] choiceLengths;

    LengthChoiceListener(HostGatherDetailsFragment fragment, int[] choiceLengths) {
        this.fragment = fragment;
        this.choiceLengths = choiceLengths;
    }

    public final void onClick(DialogInterface dialog, int i) {
        // i is the tapped list position, so choiceLengths must have one entry per list item.
        int choice = this.choiceLengths[i];
        // -1 lets the user pick a custom length
        if (choice == -1) {
            // Splits the current length for the custom pickers, e.g. 135 minutes gives 2 hours and
            // 15 minutes.
            int hours = fragment.meetingBuilder.durationMinutes / 60;
            int mins = fragment.meetingBuilder.durationMinutes % 60;
            // A null root inflates the layout standalone; it becomes the custom dialog's view
            // below.
            LinearLayout layout = (LinearLayout) fragment.activity.getLayoutInflater().inflate(
                    R.layout.host_gather_details_custom_length_picker, null);
            NumberPicker hoursPicker = (NumberPicker) layout.findViewById(R.id.length_picker_hours);
            List<String> labels = new ArrayList<String>();
            // Only its length is used here, as the bound for the hour labels 0 to 8.
            String[] displayedValues = new String[9];
            for (int hour = 0; hour < displayedValues.length; hour++) {
                // hour serves as both the plural quantity and the format argument, so each label
                // gets the grammatical form for its own number.
                labels.add(fragment.getResources().getQuantityString(R.plurals.hour, hour, hour));
            }
            // The passed array is one element short, so toArray returns a new array that holds all
            // labels.
            String[] hourLabels = labels.toArray(new String[(labels.size() - 1)]);
            // Cleared so the same list collects the minute labels next.
            labels.clear();
            // Max 8 with min 0 gives the range 0 to 8, matching the nine labels one to one.
            hoursPicker.setMaxValue(hourLabels.length - 1);
            hoursPicker.setMinValue(0);
            hoursPicker.setDisplayedValues(hourLabels);
            // hours goes in as the picker index, which equals the hour count since the labels
            // start at 0.
            hoursPicker.setValue(hours);
            NumberPicker minutesPicker = (NumberPicker) layout.findViewById(R.id.length_picker_minutes);
            // Quarter-hour steps give four labels: 0, 15, 30 and 45.
            for (int minute = 0; minute < 60; minute += 15) {
                labels.add(fragment.getResources().getQuantityString(R.plurals.minute, minute, minute));
            }
            displayedValues = labels.toArray(new String[(labels.size() - 1)]);
            // Min stays at NumberPicker's default 0, so indexes 0 to 3 match the four minute
            // labels.
            minutesPicker.setMaxValue(displayedValues.length - 1);
            minutesPicker.setDisplayedValues(displayedValues);
            // Picker values are indexes into those steps, e.g. 40 minutes selects index 2, shown
            // as 30.
            minutesPicker.setValue(mins / 15);
            // The listener keeps both pickers and reads them only when Set is pressed; Cancel just
            // closes.
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity).setTitle(R.string.meeting_custom_length).setView(layout).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.set, new HostCustomLengthSetListener(fragment, hoursPicker, minutesPicker));
            builder.create().show();
        } else {
            // choice is already in minutes, e.g. an entry of 30 sets a 30-minute meeting.
            this.fragment.setDuration(choice);
        }
        // Dismisses the list in both branches; the custom picker is a separate dialog.
        dialog.dismiss();
    }
}
