/*
 * Converts the hour and quarter-hour picker choices of a length dialog into one total, and passes
 * it to the details fragment when a dialog button is clicked.
 */
package com.telnetro.instameet.app.host;

import android.content.DialogInterface;
import android.widget.NumberPicker;

final class HostCustomLengthSetListener implements DialogInterface.OnClickListener {
    final HostGatherDetailsFragment fragment;
    final NumberPicker hoursPicker;
    final NumberPicker minutesPicker;

    HostCustomLengthSetListener(HostGatherDetailsFragment fragment, NumberPicker hoursPicker, NumberPicker minutesPicker) {
        this.fragment = fragment;
        this.hoursPicker = hoursPicker;
        this.minutesPicker = minutesPicker;
    }

    public final void onClick(DialogInterface dialog, int i) {
        // The minutes picker counts quarter hours, so hours 2 and minutes value 3 give 120 + 45 =
        // 165.
        this.fragment.setDuration((this.hoursPicker.getValue() * 60) + (this.minutesPicker.getValue() * 15));
    }
}
