/*
 * Tests step 1 of hosting through the real activity, with Robolectric playing the device and a
 * test server playing the backend. setUp fixes the clock, adds a calendar and contacts, registers
 * the guest on the server, stores the host's credentials and waits for the socket client to
 * connect, so every test starts on the connected details screen. The tests drive the screens
 * through view clicks and idle() calls, then read the shown fragment, its adapters and the toasts.
 * Dialog fragments are found by their tags.
 */
package com.telnetro.instameet.app.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import static com.telnetro.instameet.app.TestScreen.idle;
import static com.telnetro.instameet.app.TestScreen.pickCalendar;
import static com.telnetro.instameet.app.TestScreen.shown;

import android.app.AlertDialog;
import android.location.Location;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.InstameetActivity;
import com.telnetro.instameet.app.InstameetApplication;
import com.telnetro.instameet.app.TestApplication;
import com.telnetro.instameet.app.TestDevice;
import com.telnetro.instameet.app.TestServer;
import com.telnetro.instameet.app.UserPreferences;
import com.telnetro.instameet.app.comm.InstameetSioClientImpl;
import com.telnetro.instameet.app.comm.ResetListener;

/**
 * Step 1 of hosting: what the details screen refuses to send, and the attendees screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class HostDetailsTest {

    static final String HOST = "hanna.details@example.com";
    static final String GUEST = "gus.details@example.com";
    static final String CARL = "carl.details@example.com";
    static final String NED = "ned.details@example.com";

    InstameetActivity activity;

    @Before
    public void setUp() throws Exception {
        // 07:00 local on Monday 3 June 2030, taken from the flow test's helper so both test
        // classes share one clock.
        SystemClock.setCurrentTimeMillis(HostFlowTest.at(3, 7, 0));
        TestDevice.register();
        TestDevice.addCalendar(RuntimeEnvironment.getApplication(), "Work", HOST);
        TestDevice.addContact(RuntimeEnvironment.getApplication(), "Gus Guest", GUEST);
        TestDevice.addContact(RuntimeEnvironment.getApplication(), "Carl Contact", CARL);
        // Only the guest is registered on the server; Carl is a contact alone, which is why only
        // Gus's row gets an icon.
        TestServer.passport("register.php", "guest-device", "Gus Guest", GUEST);
        UserPreferences.getInstance(RuntimeEnvironment.getApplication()).saveCredentials("Hanna Host", HOST, "secret");
        activity = Robolectric.buildActivity(InstameetActivity.class).setup().get();
        // The socket connection comes up asynchronously, so the tests wait for it before touching
        // the screens.
        TestServer.await(() -> ((InstameetApplication) activity.getApplication()).getSioClient().isConnected());
    }

    @Test
    public void detailsNeedTitleCalendarAndInvitees() {
        HostGatherDetailsFragment details = (HostGatherDetailsFragment) shown(activity);
        // Each click adds one more required field and checks for the next missing one: title, then
        // calendar, then invitees. The screen stays on details throughout.
        details.nextButton.performClick();
        assertEquals(activity.getString(R.string.meeting_title_missing_toast_text), ShadowToast.getTextOfLatestToast());

        ((EditText) details.getView().findViewById(R.id.meeting_title)).setText("Review");
        details.nextButton.performClick();
        assertEquals(activity.getString(R.string.choose_calendar), ShadowToast.getTextOfLatestToast());

        pickCalendar(activity, details.getView().findViewById(R.id.meeting_calendar));
        assertEquals("Work", ((TextView) details.getView().findViewById(R.id.meeting_calendar)).getText().toString());
        details.nextButton.performClick();
        assertEquals(activity.getString(R.string.empty_invite_people), ShadowToast.getTextOfLatestToast());
        assertSame(details, shown(activity));
        // The test ends only once the details screen has loaded the calendar's events.
        TestServer.await(() -> details.eventsLoaded);
    }

    @Test
    public void attendeesAreTypedPickedMarkedAndRemoved() {
        // Loaders and the recent-contacts writer run at once, their results on the next idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shown(activity).getView().findViewById(R.id.meeting_invitees).performClick();
        idle();
        AddAttendeesFragment attendees = (AddAttendeesFragment) shown(activity);
        ListView list = attendees.invitedUsersList;

        // Text that is not a full address adds no row; the full address in a different case
        // matches Gus's contact and takes his name.
        attendees.emailInput.setText("gus.details");
        attendees.getView().findViewById(R.id.add_button).performClick();
        assertEquals(0, list.getAdapter().getCount());
        attendees.emailInput.setText("Gus.Details@example.com");
        attendees.getView().findViewById(R.id.add_button).performClick();
        assertEquals("Gus Guest", attendees.attendeesAdapter.getUser(0).getUserName());

        attendees.getView().findViewById(R.id.add_contact_action).performClick();
        idle();
        ContactPickerDialog picker = (ContactPickerDialog) activity.getFragmentManager().findFragmentByTag("contacts_picker");
        // Both contacts are offered; Carl's is at position 0 and is the one checked.
        assertEquals(2, picker.adapter.getCount());
        assertEquals(CARL, picker.adapter.getUser(0).getUserEmail());
        picker.listView.setItemChecked(0, true);
        ((AlertDialog) picker.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, list.getAdapter().getCount());

        // The app user's row gets the icon once the server named him one.
        TestServer.await(() -> icon(list, 0) != null);
        assertNull(icon(list, 1));

        // A long press on Carl's row, position 1, starts the action mode, and its discard action
        // removes him, so only Gus is left.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        attendees.actionMode.getMenu().performIdentifierAction(R.id.action_discard, 0);
        assertEquals(1, list.getAdapter().getCount());

        activity.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_done).performClick();
        idle();
        // Done returns to the details screen, and its invitees field now shows the remaining name.
        assertEquals("Gus Guest", ((TextView) shown(activity).getView().findViewById(R.id.meeting_invitees)).getText().toString());

        // The screen, left, stored its invitees as recent contacts: they are offered the next time.
        shown(activity).getView().findViewById(R.id.meeting_invitees).performClick();
        idle();
        shown(activity).getView().findViewById(R.id.add_recent_action).performClick();
        idle();
        RecentContactsDialog recent = (RecentContactsDialog) activity.getFragmentManager().findFragmentByTag("recent_contacts");
        // Carl was discarded before the screen was left, so Gus is the only recent contact.
        assertEquals(1, recent.adapter.getCount());
        assertEquals(GUEST, recent.adapter.getUser(0).getUserEmail());
        assertEquals("Gus Guest", recent.adapter.getUser(0).getUserName());
    }

    @Test
    public void nearbyUsersCanBeInvited() {
        // Ned's device last told the server a place near the one the host's device tells the app.
        InstameetSioClientImpl ned = TestServer.connect("ned-device", "Ned Near", NED);
        // Minimal ResetListener: onReset marks the location update as acknowledged, and errors are
        // ignored, so a failed update shows only as the await below timing out.
        final class Moved implements ResetListener {
            boolean done;

            @Override
            public void onReset() {
                done = true;
            }

            @Override
            public void onError(int code, String message) {
            }
        }
        Moved moved = new Moved();
        // Ned's position (52.37, 4.90) is stored on the server before the host's position is set,
        // so the host's nearby lookup can find him.
        ned.updateUser("Ned Near", NED, 52.37, 4.90, moved);
        TestServer.await(() -> moved.done);
        Location here = new Location("network");
        here.setLatitude(52.36);
        here.setLongitude(4.88);
        // The host's location (52.36, 4.88) is delivered straight to the activity's location
        // callback.
        activity.onLocationChanged(here);

        shown(activity).getView().findViewById(R.id.meeting_invitees).performClick();
        idle();
        AddAttendeesFragment attendees = (AddAttendeesFragment) shown(activity);
        attendees.getView().findViewById(R.id.add_nearby_action).performClick();
        idle();
        NearbyUsersDialog nearby = (NearbyUsersDialog) activity.getFragmentManager().findFragmentByTag("nearby_users");
        // The nearby list fills from the server asynchronously; the single row is Ned.
        TestServer.await(() -> nearby.adapter.getCount() == 1);
        nearby.listView.setItemChecked(0, true);
        ((AlertDialog) nearby.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(NED, attendees.attendeesAdapter.getUser(0).getUserEmail());
        assertEquals("Ned Near", attendees.attendeesAdapter.getUser(0).getUserName());
        // Ned's separate socket connection is closed so it does not outlive the test.
        ned.disconnect();
    }

    Object icon(ListView list, int position) {
        // A fresh row view is built from the adapter, and element 0 of getCompoundDrawables is the
        // left drawable of the email text, which is null when no icon is set.
        TextView email = (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.user_email);
        return email.getCompoundDrawables()[0];
    }
}
