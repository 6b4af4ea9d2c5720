/*
 * Wraps LocationManager for one context. A caller checks each provider with checkProvider and
 * passes a status other than available to resolveProviderStatus. Once permission is granted, it
 * starts updates with requestUpdates and stops them with removeUpdates, using the same listener.
 * getAccuracyLevel feeds the location prompt listeners.
 */
package com.telnetro.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks the gps and network location providers, resolves what keeps one from working, and
 * starts and stops location updates.
 */
public final class LocationHelper {
    public static final int STATUS_AVAILABLE = 0;
    /** The provider exists but is switched off. */
    public static final int STATUS_DISABLED = 1;
    /** The device has no such provider. */
    public static final int STATUS_UNSUPPORTED = 2;
    /** The app may not read the location. */
    public static final int STATUS_DENIED = 3;
    /** Both the gps and the network provider are switched on. */
    public static final int ACCURACY_HIGH = 2;

    /**
     * Request code for the permission dialog; the answer comes back to the activity's permission
     * result handler under this code.
     */
    static final int REQUEST_LOCATION_PERMISSION = 7001;
    /** Updates come at most every minute, or after 100 m. */
    private static final long MIN_TIME = 60000;
    /**
     * In metres; together with MIN_TIME it limits how often each provider calls the listener.
     */
    private static final float MIN_DISTANCE = 100;

    public final Context context;
    private final LocationManager locationManager;

    public LocationHelper(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Returns one of the STATUS_ values for the provider ("gps" or "network").
     */
    public int checkProvider(String provider, Activity activity) {
        // Existence is checked before permission, so a missing provider reports UNSUPPORTED even
        // without permission.
        if (!locationManager.getAllProviders().contains(provider)) {
            return STATUS_UNSUPPORTED;
        }
        // Only fine location counts, so an app holding coarse alone gets STATUS_DENIED.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return STATUS_DENIED;
        }
        return locationManager.isProviderEnabled(provider) ? STATUS_AVAILABLE : STATUS_DISABLED;
    }

    /**
     * Asks for the location permission, or opens the location settings for a provider that is
     * off. An unsupported provider can't be helped.
     */
    public void resolveProviderStatus(Activity activity, int status) {
        if (status == STATUS_DENIED) {
            // Both permissions are asked for together; UNSUPPORTED and AVAILABLE fall through and
            // do nothing.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        } else if (status == STATUS_DISABLED) {
            ActivityLauncher.launch(activity);
        }
    }

    /**
     * How many of the gps and network providers are on: 0, 1 or {@link #ACCURACY_HIGH}.
     */
    public int getAccuracyLevel() {
        int level = 0;
        // Example: gps on and network off gives 1; both on give 2, which equals ACCURACY_HIGH.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            level++;
        }
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            level++;
        }
        return level;
    }

    /**
     * Sends updates from every enabled provider to the listener, if the app may read the location.
     */
    public void requestUpdates(LocationListener listener) {
        // Without fine location permission it returns silently, and the listener gets nothing.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Only providers enabled now are registered; a provider switched on later gets no request
        // until this runs again.
        for (String provider : locationManager.getProviders(true)) {
            locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, listener);
        }
    }

    public void removeUpdates(LocationListener listener) {
        // Removes every registration of this listener, across all providers.
        locationManager.removeUpdates(listener);
    }
}
