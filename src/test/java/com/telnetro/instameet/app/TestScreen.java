/*
 * Static helpers the tests share. shown reads the fragment in the content container, idle runs the
 * main looper's due work, and pickCalendar combines both with TestServer.await to confirm the
 * default-calendar dialog.
 */
package com.telnetro.instameet.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.telnetro.ecal.eventplanner.R;

/**
 * What the tests do on the app's screen: read the screen shown, once the main looper has run what is queued, and
 * pick a calendar.
 */
public final class TestScreen {

    private TestScreen() {
    }

    /** The fragment in the activity's content area. */
    public static Fragment shown(Activity activity) {
        // Returns null when nothing is in the container.
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Runs what is queued on the main looper. */
    public static void idle() {
        // Runs only the work due at the looper's current time; delayed posts need
        // TestServer.await, which moves the clock on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row that opens the calendar picker and takes the calendar it checks, once the calendars are listed. */
    public static void pickCalendar(Activity activity, View row) {
        // The OK button takes whatever calendar the dialog already checks, so the test makes no
        // choice of its own; it is pressed only after the list has rows, since they load
        // asynchronously.
        row.performClick();
        idle();
        DialogFragment picker = (DialogFragment) activity.getFragmentManager().findFragmentByTag("default_calendar");
        ListView calendars = (ListView) picker.getDialog().findViewById(R.id.pick_default_calendar);
        TestServer.await(() -> calendars.getAdapter().getCount() > 0);
        picker.getDialog().findViewById(R.id.ok_button).performClick();
    }
}
