/*
 * Handles the outcome of a location settings check: a granted high-accuracy level turns off the
 * improve-location dialog preference, and any other level hands the activity to
 * ActivityLauncher.launch.
 */
package com.telnetro.instameet.app;

import com.telnetro.location.ActivityLauncher;
import com.telnetro.location.LocationHelper;
import com.telnetro.location.LocationSettingsCallback;

public final class LocationSettingsListener implements LocationSettingsCallback {
    final InstameetActivity activity;

    public LocationSettingsListener(final InstameetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final int level, boolean state) {
        final boolean isHighAccuracy = level == LocationHelper.ACCURACY_HIGH;
        if (isHighAccuracy && state) {
            activity.preferences.edit().putBoolean("show_improve_location_dialog", false).apply();
        }
        // A high level with state false does neither: the preference stays and nothing is
        // launched.
        if (!isHighAccuracy) {
            ActivityLauncher.launch(activity);
        }
    }
}
