// Stand-in for the analytics tracker of Google Play services (not served).
package com.google.android.gms.tracking;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracker: keeps the fields set on it and adds them to each hit it sends. Sent hits are only
 * logged.
 */
public final class Tracker {
    private final Map<String, String> fields = new HashMap<>();
    private boolean enabled;

    Tracker() {
    }

    /**
     * Turns the collection of the advertising id on or off.
     */
    public void enableAdvertisingIdCollection(boolean enabled) {
        // Only changes the suffix of the logged line; no advertising id is collected, unlike the
        // real tracker.
        this.enabled = enabled;
    }

    /**
     * Sets a field sent with every later hit, for example "&cd" (screen name).
     */
    public void set(String key, String value) {
        fields.put(key, value);
    }

    /**
     * Sends one hit built by a hit builder, together with the fields set on this tracker.
     */
    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(fields);
        sent.putAll(hit);
        Log.v("Analytics", "hit " + sent + (enabled ? "" : " (collection off)"));
    }
}
