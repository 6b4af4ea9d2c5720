// Stand-in for the analytics service entry point of Google Play services (not served).
package com.google.android.gms.tracking;

import android.content.Context;

/**
 * Analytics entry point: hands out trackers. Hits sent through them go nowhere.
 */
public final class GoogleAnalytics {
    private GoogleAnalytics() {
    }

    /**
     * Returns the analytics service for the application.
     */
    public static GoogleAnalytics getInstance(Context context) {
        // Context ignored; a new instance each call, unlike the real singleton.
        return new GoogleAnalytics();
    }

    /**
     * Creates a new tracker.
     */
    public Tracker newTracker() {
        return new Tracker();
    }
}
