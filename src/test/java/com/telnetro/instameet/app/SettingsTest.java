/*
 * Drives the settings screen of a registered user through the real activity. Each test starts from
 * the preference list the drawer opens, taps a row through clickPreference, fills in the screen or
 * dialog that appears, and then waits with TestServer.await until the server's reply reaches the
 * stored preferences, an adapter or a toast. startRegistered registers the address on the server
 * and stores the same credentials on the device before the activity is built, so the app starts
 * logged in. All tests share one server process, so every address is derived from the test's name
 * to keep the accounts of different tests apart.
 */
package com.telnetro.instameet.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static com.telnetro.instameet.app.TestScreen.idle;
import static com.telnetro.instameet.app.TestScreen.shown;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.host.HostGatherDetailsFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings a registered user reaches from the drawer: account settings, attached e-mail addresses and the
 * defaults of a new meeting, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SettingsTest {

    /**
     * Supplies the running test's method name, from which startRegistered builds an address that
     * belongs to this test alone.
     */
    @Rule
    public final TestName test = new TestName();

    private String email;
    private long calendarId;
    private InstameetActivity activity;
    private UserPreferences user;

    @Before
    public void startRegistered() throws Exception {
        // Fixes the device clock so that every test starts from the same time.
        SystemClock.setCurrentTimeMillis(1_700_000_000_000L);
        // Must run before anything is inserted below, since the calendar goes in through the
        // provider registered here.
        TestDevice.register();
        InstameetApplication app = (InstameetApplication) RuntimeEnvironment.getApplication();
        email = test.getMethodName() + "@settings.example";
        calendarId = TestDevice.addCalendar(app, "Team", email);
        // Creates the account on the server under the address the device then stores, so the saved
        // credentials belong to a known account; the uid is the ANDROID_ID that TestApplication
        // sets.
        TestServer.passport("register.php", "test-device", "Gil", email);
        user = UserPreferences.getInstance(app);
        user.saveCredentials("Gil", email, "secret");
        // setup runs create, start and resume, so the activity's fragments are attached when it
        // returns.
        activity = Robolectric.buildActivity(InstameetActivity.class).setup().get();
        // Drawer row 4 opens the preference list that clickPreference and shown work on; idle runs
        // the queued fragment transaction so the list is in the container before the test begins.
        activity.navigationDrawer.drawerList.performItemClick(null, 4, 0);
        idle();
    }

    @Test
    public void accountSettingsAreSavedOnTheServerAndStored() {
        clickPreference("default_account_settings");
        Fragment screen = activity.getFragmentManager().findFragmentByTag("user_settings");
        ((EditText) screen.getView().findViewById(R.id.settings_name)).setText("Gilbert");
        String newEmail = "new." + email;
        ((EditText) screen.getView().findViewById(R.id.settings_email)).setText(newEmail);
        screen.getView().findViewById(R.id.next_button).performClick();
        // The stored address changes only after the server accepts it, so waiting on it rather
        // than on the click covers the whole round trip.
        TestServer.await(() -> newEmail.equals(user.getValue("user_email_address")));
        assertEquals("Gilbert", user.getValue("user_name"));
        TestServer.await(() -> !screen.isAdded());
        // The absence of a toast shows that the error path was not taken.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void anAttachedAddressShowsItsStatus() {
        // With this account on the device, the list has three entries, and the assertion below
        // expects this address at index 2.
        shadowOf(AccountManager.get(activity)).addAccount(new Account("home." + email, "com.google"));
        clickPreference("attached_account_settings");
        AttachedAccountsFragment screen =
                (AttachedAccountsFragment) activity.getFragmentManager().findFragmentByTag("attached_accounts");
        TestServer.await(() -> screen.adapter.getCount() == 3);
        assertEquals("home." + email, screen.adapter.getEntry(2).text);
        String added = "work." + email;
        shadowOf(activity).clickMenuItem(R.id.add_email);
        idle();
        AddEmailDialog input = (AddEmailDialog) activity.getFragmentManager().findFragmentByTag("input_dialog");
        // An address without an @ is rejected inside the dialog with the short error, and the
        // dialog stays open, so the same input field can be retried.
        input.emailInput.setText("work-at-settings.example");
        input.positiveButton.performClick();
        assertEquals(activity.getString(R.string.email_invalid_short), input.emailInput.getError().toString());
        input.emailInput.setText(added);
        input.positiveButton.performClick();
        // The valid address is appended after the three entries already listed, at index 3.
        assertEquals(added, screen.adapter.getEntry(3).text);

        // Saving sends the list to the server, and its reply is shown in a dialog as each new
        // address followed by its validation status.
        screen.getView().findViewById(R.id.next_button).performClick();
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(added + ":\n" + activity.getString(R.string.waiting_validation),
                shadowOf(result).getMessage().toString());
        TestServer.await(() -> !screen.isAdded());
    }

    @Test
    public void theDefaultTitleAndCalendarFillANewMeeting() {
        PreferenceFragment settings = (PreferenceFragment) shown(activity);
        ListPreference calendar = (ListPreference) settings.findPreference("dummy_default_calendar");
        // The calendar entries are filled asynchronously, so the row is tapped only after they
        // exist.
        TestServer.await(() -> calendar.getEntries() != null);
        clickPreference("dummy_default_calendar");
        AlertDialog calendars = ShadowAlertDialog.getLatestAlertDialog();
        // Row 0 must be the calendar added in startRegistered, because its id is what the stored
        // default is checked against.
        calendars.getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals(calendarId, activity.preferences.getLong("default_calendar", -1L));

        // Opens the title's edit dialog; the text is then set on the preference's own EditText,
        // and the positive button commits it.
        clickPreference("default_title");
        ((EditTextPreference) settings.findPreference("default_title")).getEditText().setText("Standup");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Drawer row 0 opens a new meeting, and its calendar label is filled asynchronously, so
        // the wait covers both the fragment and its label.
        activity.navigationDrawer.drawerList.performItemClick(null, 0, 0);
        TestServer.await(() -> shown(activity) instanceof HostGatherDetailsFragment
                && "Team".contentEquals(((TextView) activity.findViewById(R.id.meeting_calendar)).getText()));
        assertEquals("Standup", ((EditText) activity.findViewById(R.id.meeting_title)).getText().toString());
    }

    @Test
    public void anAddressOfAnotherAccountIsRefused() throws Exception {
        // Registers the address on the server for another account first, so the change made below
        // conflicts with it.
        String taken = "taken." + email;
        TestServer.passport("register.php", "test-device", "Gil", taken);
        clickPreference("default_account_settings");
        Fragment screen = activity.getFragmentManager().findFragmentByTag("user_settings");
        ((EditText) screen.getView().findViewById(R.id.settings_email)).setText(taken);
        screen.getView().findViewById(R.id.next_button).performClick();
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        // On refusal the error toast appears, the stored address keeps its old value, and the
        // settings screen stays open for another try.
        assertEquals(activity.getString(R.string.error_saving_settings), ShadowToast.getTextOfLatestToast());
        assertEquals(email, user.getValue("user_email_address"));
        assertTrue(screen.isAdded());
    }

    /** Clicks the preference's row in the settings list. */
    private void clickPreference(String key) {
        // Rows are matched by identity with the Preference object, because the list's adapter
        // holds the preferences themselves; an unknown key clicks nothing.
        PreferenceFragment settings = (PreferenceFragment) shown(activity);
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == settings.findPreference(key)) {
                list.performItemClick(null, i, i);
            }
        }
        // Runs the queued work so that the dialog or screen the row opens exists when the caller
        // looks it up.
        idle();
    }
}
