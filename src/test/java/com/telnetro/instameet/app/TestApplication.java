/*
 * Replaces the app's application in Robolectric runs, so each test starts from a fresh app bound
 * to the test server. onCreate first clears static singletons kept from the previous test's
 * application. It then points the manifest meta-data at the server and sets the device id, and
 * only after that runs the app's own start-up, which reads both.
 */
package com.telnetro.instameet.app;

import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.util.ReflectionHelpers;

import com.telnetro.gcm.GcmHelper;
import com.telnetro.instameet.app.comm.InstameetWebClientImpl;

import java.lang.reflect.Field;

/**
 * The app's own application on a device with an id, pointed at the replacement server before it starts. Each
 * test gets a new application, so the singletons that hold the previous one are dropped first.
 */
public class TestApplication extends InstameetApplication {

    @Override
    public void onCreate() {
        for (Class<?> type : new Class<?>[] { UserPreferences.class, InstameetUsersCache.class,
                InstameetWebClientImpl.class, GcmHelper.class }) {
            dropInstance(type);
        }
        // LocalBroadcastManager keeps its own static instance in the field mInstance, tied to the
        // old application, so it is cleared the same way.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Must come before super.onCreate, which reads the meta-data written here.
        TestServer.pointAt(this);
        // The same id that the tests pass as uid in their calls to the server.
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        super.onCreate();
    }

    /** Drops the singleton the class holds, so that the next use makes it again. */
    static void dropInstance(Class<?> type) {
        // Works only on classes with a static field named instance; a missing field ends
        // application start-up with an IllegalStateException.
        try {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
