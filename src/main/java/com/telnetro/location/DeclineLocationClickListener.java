/*
 * Dialog button handler that turns a refusal into one LocationSettingsCallback call, passing
 * whether the prompt's check box is ticked.
 */
package com.telnetro.location;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

/**
 * "No" in the location prompt: the settings stay as they are, and a checked "do not ask again" box
 * stops the prompt.
 */
public final class DeclineLocationClickListener implements DialogInterface.OnClickListener {
    final LocationHelper helper;
    /**
     * Must be a CheckBox; its checked state is read at click time, not at construction.
     */
    final View checkboxView;
    final LocationSettingsCallback callback;

    public DeclineLocationClickListener(LocationHelper helper, View checkboxView, LocationSettingsCallback callback) {
        this.helper = helper;
        this.checkboxView = checkboxView;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reported as settled, so the callback opens no settings screen.
        callback.onResult(LocationHelper.ACCURACY_HIGH, ((CheckBox) checkboxView).isChecked());
    }
}
