// Stand-in for the event hit builder of Google Play services analytics (not served).
package com.google.android.gms.tracking;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds an event hit from its fields ("&ec" category, "&ea" action, "&el" label, "&ev" value).
 */
public final class EventBuilder {
    private final Map<String, String> hit = new HashMap<>();

    public EventBuilder() {
        hit.put("&t", "event");
    }

    /**
     * Sets one field of the hit.
     */
    public EventBuilder set(String key, String value) {
        hit.put(key, value);
        return this;
    }

    /**
     * Returns the hit's fields.
     */
    public Map<String, String> build() {
        return new HashMap<>(hit);
    }
}
