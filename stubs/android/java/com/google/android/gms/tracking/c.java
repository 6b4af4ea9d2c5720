// Stand-in for the analytics service entry point of Google Play services (not served).
package com.google.android.gms.tracking;

import android.content.Context;

/**
 * Analytics entry point: hands out trackers. Hits sent through them go nowhere.
 */
public final class c {
    private c() {
    }

    /**
     * Returns the analytics service for the application.
     */
    public static c a(Context context) {
        return new c();
    }

    /**
     * Creates a new tracker.
     */
    public m c() {
        return new m();
    }
}
