// Stand-in for the screen-view hit builder of Google Play services analytics (not served).
package com.google.android.gms.tracking;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a screen-view hit.
 */
public final class ScreenViewBuilder {
    /**
     * Returns the hit's fields.
     */
    public Map<String, String> build() {
        Map<String, String> hit = new HashMap<>();
        hit.put("&t", "screenview");
        return hit;
    }
}
