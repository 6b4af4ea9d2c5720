/*
 * Starts the platform's location source settings screen from the given activity; a device with no
 * such screen throws ActivityNotFoundException.
 */
package com.telnetro.location;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system's location settings.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
