/*
 * Dialog button handler for accepting the location prompt; it passes the live accuracy to the
 * callback and always marks the prompt as answered.
 */
package com.telnetro.location;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * "Yes" in the location prompt: reports the current accuracy, so the callback opens the settings
 * unless it is high already.
 */
public final class EnableLocationClickListener implements DialogInterface.OnClickListener {
    final LocationHelper helper;
    final Activity activity;
    final LocationSettingsCallback callback;

    public EnableLocationClickListener(LocationHelper helper, Activity activity, LocationSettingsCallback callback) {
        this.helper = helper;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Example: gps off and network on gives 1, below ACCURACY_HIGH; state true means no
        // further prompt.
        callback.onResult(helper.getAccuracyLevel(), true);
    }
}
