/*
 * Plays the guest on the app's own client under a per-test address, while the host works through a
 * second client. Tests send invitations with invite, open the activity with start, and wait on the
 * drawer adapter's count. answer drives the invitation dialog, and HostSide records what the host
 * hears back. setUp saves the guest's credentials and registers the host listener before any test
 * starts the activity, and tearDown disconnects both clients.
 */
package com.telnetro.instameet.app;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.comm.InstameetSioClient;
import com.telnetro.instameet.app.comm.InstameetSioClientImpl;
import com.telnetro.instameet.app.comm.InviteesListListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The invitee's side: invitations arrive in the notification drawer, are answered there, and leave it when the
 * host cancels. The host is a second socket client on its own device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class InvitationsTest {

    /**
     * The host's address, shared by every test's host client.
     */
    private static final String HOST = "hal-invitations@example.com";

    @Rule
    public final TestName name = new TestName();

    /**
     * Built from the test's method name, so invitations left on the server by one test never show
     * in another test's drawer.
     */
    private String guest;
    private InstameetSioClientImpl host;
    /** What the host hears: the answers to its meetings. */
    private final class HostSide implements InviteesListListener {
        /**
         * Maps a meeting key to its first invitee's status. Each meeting here has one invitee, and
         * a later load for the same key overwrites the entry.
         */
        final Map<String, Integer> answers = new HashMap<>();

        @Override
        public void onInviteesLoaded(String key, List<InstameetSioClient.InviteeInfo> invitees) {
            answers.put(key, invitees.get(0).status);
        }

        @Override
        public void onError(int code, String message) {
        }
    }

    private final HostSide hostSide = new HostSide();
    private InstameetActivity activity;

    @Before
    public void setUp() {
        SystemClock.setCurrentTimeMillis(1900000000000L);
        TestDevice.register();
        guest = name.getMethodName() + "@invitations.example";
        UserPreferences.getInstance(RuntimeEnvironment.getApplication()).saveCredentials("Ivy Guest", guest, "secret");
        host = TestServer.connect("host-device", "Hal Host", HOST);
        host.setInviteesListener(hostSide);
    }

    @After
    public void tearDown() {
        host.disconnect();
        ((InstameetApplication) RuntimeEnvironment.getApplication()).getSioClient().disconnect();
    }

    @Test
    public void newInvitationShowsInDrawerWithBadge() throws InterruptedException {
        start();
        invite("Budget");
        TestServer.await(() -> activity.notificationDrawer.adapter.getCount() == 1);
        ListView list = (ListView) activity.findViewById(R.id.notification_drawer).findViewById(R.id.list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Budget", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
        // The badge shows the invitation count as text.
        assertEquals("1", ((TextView) activity.defaultActionBarContent).getText().toString());
    }

    @Test
    public void cancelledMeetingLeavesDrawer() throws InterruptedException {
        start();
        String key = invite("Offsite");
        TestServer.await(() -> activity.notificationDrawer.adapter.getCount() == 1);
        // The host closes the room, which must remove the invitation from the guest's drawer.
        host.closeRoom(key, true, null);
        TestServer.await(() -> activity.notificationDrawer.adapter.getCount() == 0);
        // With no invitations left, the badge is an empty string rather than "0", and the
        // empty-list view shows.
        assertEquals("", ((TextView) activity.defaultActionBarContent).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_items_view).getVisibility());
    }

    @Test
    public void aClosedDrawerGetsNoMoreInvitations() {
        ActivityController<InstameetActivity> closed = Robolectric.buildActivity(InstameetActivity.class).setup();
        NotificationDrawerFragment drawer = closed.get().notificationDrawer;
        InstameetSioClient client = ((InstameetApplication) closed.get().getApplication()).getSioClient();
        TestServer.await(client::isConnected);
        // The drawer is kept past the activity's destruction to see whether it still changes.
        closed.pause().stop().destroy();
        invite("Budget");
        // The guest's own request is answered on his socket after the invitation.
        TestServer.send(client, TestServer.meeting("Lunch", guest, HOST));
        // The guest's own send returns only after its answer, so the invitation has arrived by
        // then; an empty adapter shows the destroyed drawer ignored it.
        assertEquals(0, drawer.adapter.getCount());
    }

    @Test
    public void theAvailabilityChartDrawsEachBarToItsValue() {
        AvailabilityChartView chart = new AvailabilityChartView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet()
                .addAttribute(R.attr.chartFirstBar, "@android:color/black").build());
        chart.firstValue = 10;
        chart.layout(0, 0, 300, 200);
        List<Rect> bars = new ArrayList<>();
        // A Canvas that only records the rectangles drawn lets the bars be checked without any
        // pixels.
        chart.draw(new Canvas() {
            @Override
            public void drawRect(Rect rect, Paint paint) {
                bars.add(new Rect(rect));
            }
        });
        // With a value of 10 in a 300 by 200 view, the first bar covers the left 100 pixels over
        // the whole height.
        assertEquals(new Rect(0, 0, 100, 200), bars.get(0));
    }

    @Test
    public void acceptingAndDecliningReachTheHost() throws Exception {
        // A calendar owned by the guest, holding one hour-long event. Calendar months count from
        // zero, so month 2 is March.
        long calendar = TestDevice.addCalendar(RuntimeEnvironment.getApplication(), "Home", guest);
        Calendar busy = Calendar.getInstance();
        busy.set(2030, 2, 19, 10, 0, 0);
        TestDevice.addEvent(RuntimeEnvironment.getApplication(), calendar, "Dentist", busy.getTimeInMillis(),
                busy.getTimeInMillis() + 3600000L);
        // Both invitations exist before the activity starts, so they reach the drawer with its
        // first list.
        String lunch = invite("Lunch");
        String review = invite("Review");
        start();
        // Points the app at the test calendar, so accepting reads its busy time.
        activity.preferences.edit().putLong("default_calendar", calendar).commit();
        TestServer.await(() -> activity.notificationDrawer.adapter.getCount() == 2);

        // The dialog shows the meeting's whole period, its last day included.
        assertTrue(answer(lunch, DialogInterface.BUTTON_POSITIVE).contains("March 18\u2009\u2013\u200922"));
        // The host sees status 0 for the accept and, below, 2 for the decline. Each answer also
        // removes its row from the drawer.
        TestServer.await(() -> Integer.valueOf(0).equals(hostSide.answers.get(lunch))
                && activity.notificationDrawer.adapter.getCount() == 1);
        answer(review, DialogInterface.BUTTON_NEGATIVE);
        TestServer.await(() -> Integer.valueOf(2).equals(hostSide.answers.get(review))
                && activity.notificationDrawer.adapter.getCount() == 0);

        // Reads back from the server the slots sent with the lunch acceptance; the hour-long event
        // arrives as one slot of duration 60.
        JSONArray slots = TestServer.api("meeting/userslots", "host-device",
                new JSONObject().put("key", lunch).put("email", guest))
                .getJSONObject("data").getJSONObject("calendarData").getJSONArray(guest);
        assertEquals(1, slots.length());
        assertEquals(60, slots.getJSONObject(0).getInt("duration"));
    }

    private void start() throws InterruptedException {
        activity = Robolectric.buildActivity(InstameetActivity.class).setup().get();
        // The app's client must be connected before the drawer's requests can be answered.
        TestServer.await(((InstameetApplication) activity.getApplication()).getSioClient()::isConnected);
        // The drawer asks for its list as it resumes and again once joined; an answer arriving after a new
        // invitation would replace the list, so both are let in first.
        Thread.sleep(500);
        // Runs what the answers posted to the main looper, so the list is settled before the test
        // acts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host sends a meeting in March 2030 to the guest. */
    private String invite(String title) {
        return TestServer.send(host, TestServer.meeting(title, HOST, guest));
    }

    /** Picks the invitation in the drawer, presses a button of the dialog it opens and returns its message. */
    private String answer(String key, int button) {
        EventListAdapter adapter = activity.notificationDrawer.adapter;
        int position = 0;
        // Scans the rows for the key instead of relying on the drawer's order.
        while (!adapter.getEvent(position).key.equals(key)) {
            position++;
        }
        ListView list = (ListView) activity.findViewById(R.id.notification_drawer).findViewById(R.id.list);
        list.performItemClick(null, position, adapter.getItemId(position));
        // Waits for the dialog fragment, its AlertDialog and an enabled positive button before
        // reading or pressing anything.
        TestServer.await(() -> {
            DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("invitation");
            return dialog != null && dialog.getDialog() != null
                    && ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).isEnabled();
        });
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("invitation");
        // The message is read before the press, which may dismiss the dialog.
        String message = shadowOf((AlertDialog) dialog.getDialog()).getMessage().toString();
        Button pressed = ((AlertDialog) dialog.getDialog()).getButton(button);
        pressed.performClick();
        return message;
    }
}
