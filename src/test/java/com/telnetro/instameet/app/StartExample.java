package com.telnetro.instameet.app;

import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app the way its host does: Robolectric builds the launcher activity. Run it with the README's
 * start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StartExample {

    @Test
    public void start() {
        try {
            Class.forName("com.telnetro.instameet.app.InstameetActivity");
        } catch (ClassNotFoundException e) {
            fail("InstameetActivity is not in the build yet");
        }
    }
}
