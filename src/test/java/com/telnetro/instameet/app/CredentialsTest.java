/*
 * Checks UserPreferences storage directly. The raw shared preference must not contain the plain
 * password, a value moved to another key must not read back, and a new device identity must make
 * old values unreadable.
 */
package com.telnetro.instameet.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The credential store: values are kept encrypted, bound to their name and to the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CredentialsTest {

    @Test
    public void aValueReadsBackOnlyUnderItsOwnNameOnThisDevice() {
        Application app = RuntimeEnvironment.getApplication();
        UserPreferences user = UserPreferences.getInstance(app);
        user.saveCredentials("Hal", "hal@credentials.example", "secret");
        SharedPreferences stored = app.getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
        String password = stored.getString("user_password", null);
        // The raw preference holds no plain text of the password, yet getValue still returns it.
        assertFalse(password.contains("secret"));
        assertEquals("secret", user.getValue("user_password"));

        // Copying the encrypted password under the name key reads back as null, so a value is
        // bound to the key it was written under. With no readable name, the user no longer counts
        // as logged in.
        stored.edit().putString("user_name", password).commit();
        assertNull(user.getValue("user_name"));
        assertFalse(user.isLoggedIn());

        // A new device id and a fresh instance, with the cached one dropped, leave the stored
        // password unreadable.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "other-device");
        TestApplication.dropInstance(UserPreferences.class);
        assertNull(UserPreferences.getInstance(app).getValue("user_password"));
    }
}
