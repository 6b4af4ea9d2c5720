// Stand-in for the push messaging client of Google Play services (not served).
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Push messaging client. Registration needs no service here: the registration id is made from the
 * sender id and the application's package, so the same app and sender always get the same id.
 */
public final class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    /**
     * Returns a client for the application.
     */
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    /**
     * Registers the application for messages from the sender and returns the registration id.
     */
    public String register(String senderId) throws IOException {
        String source = context.getPackageName() + "/" + senderId;
        // Never throws the declared IOException, unlike Play services, whose register blocks on
        // the network and throws when registration fails.
        return UUID.nameUUIDFromBytes(source.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
