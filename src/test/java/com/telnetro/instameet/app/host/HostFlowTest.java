/*
 * Walks the host through whole meetings on the real activity against a test server, with
 * Robolectric's calendar provider, clock and looper. setUp gives the host a calendar with a 9–12
 * event on the Monday and registers a guest whose account has a second, attached address; the host
 * invites that attached address. sendMeeting drives step 1 into the lobby, and the tests then use
 * the server API to send the guest's answers. They follow the meeting into refine, the calendar
 * and done, or cancel it and check that the server refuses a later join. at() builds local times
 * in whatever default zone is set when it is called, and tearDown restores that zone.
 */
package com.telnetro.instameet.app.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static com.telnetro.instameet.app.TestScreen.idle;
import static com.telnetro.instameet.app.TestScreen.pickCalendar;
import static com.telnetro.instameet.app.TestScreen.shown;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.InstameetActivity;
import com.telnetro.instameet.app.InstameetApplication;
import com.telnetro.instameet.app.TestApplication;
import com.telnetro.instameet.app.TestDevice;
import com.telnetro.instameet.app.TestServer;
import com.telnetro.instameet.app.UserPreferences;
import com.telnetro.instameet.app.comm.MeetingResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The host's way through a meeting: details, the lobby with an invitee's answer, refine with the
 * recommendations and the invitee's busy time, save into the calendar and done; and cancelling it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class HostFlowTest {

    static final String HOST = "hanna.flow@example.com";
    static final String GUEST = "gus.flow@example.com";
    /** An address attached to the guest's account, at which the host invites him. */
    static final String GUEST_WORK = "gus.work@example.com";

    ActivityController<InstameetActivity> controller;
    InstameetActivity activity;
    long calendarId;

    @Before
    public void setUp() throws Exception {
        SystemClock.setCurrentTimeMillis(at(3, 7, 0));
        TestDevice.register();
        // The calendar's id is kept to check that the saved event lands in this calendar, and to
        // store it as the default in the refine cancel test.
        calendarId = TestDevice.addCalendar(RuntimeEnvironment.getApplication(), "Work", HOST);
        TestDevice.addEvent(RuntimeEnvironment.getApplication(), calendarId, "Dentist",
                at(3, 9, 0), at(3, 12, 0));
        TestServer.passport("register.php", "test-device", "Hanna Host", HOST);
        TestServer.passport("login.php", "test-device", "Hanna Host", HOST);
        TestServer.passport("register.php", "guest-device", "Gus Guest", GUEST);
        // Attaching GUEST_WORK to the guest's account lets the host invite that address while the
        // server matches it to GUEST.
        TestServer.api("user/setAttachedAccounts", "guest-device", new JSONObject().put("accounts",
                new JSONArray().put(new JSONObject().put("value", GUEST_WORK))));
        UserPreferences.getInstance(RuntimeEnvironment.getApplication())
                .saveCredentials("Hanna Host", HOST, "secret");
        controller = Robolectric.buildActivity(InstameetActivity.class).setup();
        activity = controller.get();
        TestServer.await(() -> ((InstameetApplication) activity.getApplication()).getSioClient().isConnected());
    }

    /** 2030-06-03 is a Monday; local time. */
    static long at(int day, int hour, int minute) {
        // clear() zeroes the seconds and milliseconds, so values built here compare exactly with
        // event times. The zone is the default one at call time, so calls made after a setDefault
        // give times in the new zone.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2030, Calendar.JUNE, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    @After
    public void tearDown() {
        // setDefault(null) makes the JVM fall back to the system zone, undoing the Amsterdam zone
        // set by one test.
        TimeZone.setDefault(null);
    }

    @Test
    public void meetingGoesFromDetailsThroughLobbyAndRefineIntoTheCalendar() throws Exception {
        sendMeeting("Planning", false);
        HostLobbyFragment lobby = (HostLobbyFragment) shown(activity);
        TextView responded = (TextView) lobby.getView().findViewById(R.id.lobby_approved);
        // Zero of one invitee has responded before any answer.
        assertEquals(activity.getString(R.string.users_responded, 0, 1), responded.getText().toString());
        ListView list = (ListView) lobby.getView().findViewById(R.id.lobby_listview);
        TestServer.await(() -> list.getAdapter().getCount() == 1);

        // The guest answers for the attached address with a busy block: 13:00 local, written as a
        // UTC string because the answer's timezone is UTC, lasting 120 minutes, so 13:00–15:00.
        JSONObject answer = new JSONObject().put("key", activity.meeting.meetingId).put("email", GUEST)
                .put("inviteEmail", GUEST_WORK).put("status", true).put("timezone", "UTC")
                .put("calendardata", new JSONArray().put(new JSONObject()
                        .put("date", utc(at(3, 13, 0))).put("duration", 120)));
        assertEquals("success", TestServer.api("meeting/join", "guest-device", answer).getString("status"));
        TestServer.await(() -> activity.getString(R.string.users_responded, 1, 1)
                .equals(responded.getText().toString()));
        // Left and shown again, the lobby keeps the answers counted.
        controller.pause().resume();
        assertEquals(activity.getString(R.string.users_responded, 1, 1), responded.getText().toString());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(activity.getString(R.string.invitee_status_accept),
                ((TextView) row.findViewById(R.id.listrow_lobby_sublabel)).getText().toString());

        lobby.nextButton.performClick();
        TestServer.await(() -> shown(activity) instanceof HostRefineFragment);
        HostRefineFragment refine = (HostRefineFragment) shown(activity);
        // Refine can show the guest's block only after it arrives, keyed by GUEST and not by the
        // invited address.
        TestServer.await(() -> activity.meeting.inviteeBlocks.containsKey(GUEST));
        // Monday's page: its markers keep clear of the host's 9-12 and the guest's 13-15; the guest's
        // lane, named by the address he was invited at, is observed, and his block is kept.
        InviteesStatusView page = (InviteesStatusView) refine.inviteesPager.getChildAt(0);
        assertEquals(refine.dayAdapter.getItem(0), page.julianDay);
        TestServer.await(() -> page.getRecommendations() != null);
        assertFalse(page.getRecommendations().isEmpty());
        assertEquals("Monday", String.valueOf(activity.getSupportActionBar().getTitle()));
        for (MeetingResponse.MeetingDate date : page.getRecommendations()) {
            // Each recommendation must fall before 09:00, in the gap from 12:00 to 13:00, or from
            // 15:00 on; for example, 12:00–13:00 passes and 14:00–15:00 fails.
            assertTrue(date.end <= at(3, 9, 0) || date.start >= at(3, 12, 0) && date.end <= at(3, 13, 0)
                    || date.start >= at(3, 15, 0));
        }
        LaneView lane = (LaneView) page.findViewWithTag(GUEST_WORK);
        assertTrue(refine.slotsAdapter.observers.contains(lane));
        // The lane is tagged with the address the guest was invited at, but blocks are looked up
        // by his account address GUEST.
        assertEquals(at(3, 13, 0), refine.slotsAdapter.getCalendarBlocks(lane.rangeStart, lane.rangeEnd, GUEST).get(0).start);

        // Tuesday shown: Wednesday's page, built with its markers before its layout, labels them
        // across its width; the menu rebuilt by the toggle keeps Tuesday in the header.
        refine.inviteesPager.setCurrentItem(1);
        idle();
        InviteesStatusView wednesday = (InviteesStatusView) refine.inviteesPager.getChildAt(2);
        assertEquals(refine.dayAdapter.getItem(2), wednesday.julianDay);
        // Page 2 exists while page 1 is shown, so it was built off screen; its recommendation
        // layout must still get the page's full width.
        assertEquals(wednesday.getWidth(), wednesday.recommendationLayout.getWidth());
        shadowOf(activity).clickMenuItem(R.id.toggle_suggestions);
        idle();
        // Turning suggestions off clears the Monday page's recommendations.
        assertNull(page.getRecommendations());
        assertEquals("Tuesday", String.valueOf(activity.getSupportActionBar().getTitle()));
        refine.inviteesPager.setCurrentItem(0);

        // Noon is PM; a slight move of a finger on the time bar starts no drag.
        refine.momentOverlay.setSelectedTime(12, 0);
        idle();
        TextView time = (TextView) refine.momentOverlay.findViewById(R.id.meeting_time);
        assertEquals("12:00 PM Planning", time.getText().toString());
        View bar = refine.momentOverlay.momentChooser;
        assertTrue(bar.getTop() > 0);
        // A move of 2 pixels, from y = 10 to y = 12, after the press must not count as a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 12, 0));
        assertFalse(refine.momentOverlay.dragging);

        // Picking 15:00 with a meeting of one hour gives the 15:00–16:00 event checked below.
        refine.momentOverlay.setSelectedTime(15, 0);
        refine.nextButton.performClick();
        TestServer.await(() -> shown(activity) instanceof HostDoneFragment);
        try (Cursor event = activity.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[] {"_id", "dtstart", "dtend", "calendar_id"}, "title = 'Planning'", null, null)) {
            assertTrue(event.moveToFirst());
            assertEquals(at(3, 15, 0), event.getLong(1));
            assertEquals(at(3, 16, 0), event.getLong(2));
            assertEquals(calendarId, event.getLong(3));
            try (Cursor attendee = activity.getContentResolver().query(CalendarContract.Attendees.CONTENT_URI,
                    new String[] {"attendeeEmail"}, "event_id = ?", new String[] {event.getString(0)}, null)) {
                assertTrue(attendee.moveToFirst());
                // The attendee written to the event is the guest's account address, not the
                // attached one he was invited at.
                assertEquals(GUEST, attendee.getString(0));
            }
        }
        TextView description = (TextView) shown(activity).getView().findViewById(R.id.meeting_done_description_textview);
        assertTrue(description.getText().toString().contains("Planning"));

        // The refine screen, left, takes no more invitee lists: the meeting looked at again, as a
        // push makes the app do, gets no update notification from it.
        List<Intent> updates = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("com.telnetro.instameet.ACTION_MEETING_UPDATED"));
        ((InstameetApplication) activity.getApplication()).getSioClient().watchMeeting(activity.meeting.meetingId);
        TestServer.await(() -> !updates.isEmpty());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification was posted under the meeting's key with this id.
        assertNull(shadowOf(notifications).getNotification(activity.meeting.meetingId, 998));
    }

    @Test
    public void meetingCancelledInTheLobby() throws Exception {
        // Sent before the calendar's events were loaded: it goes out once they are, and once only.
        sendMeeting("Lobby cancel", true);
        // The key is saved before cancelling, because the guest's join is sent after the host has
        // left the meeting.
        String key = activity.meeting.meetingId;
        activity.onBackPressed();
        confirm();
        TestServer.await(() -> shown(activity) instanceof HostGatherDetailsFragment);
        JSONObject answer = new JSONObject().put("key", key).put("email", GUEST).put("status", true);
        // After the cancel, the server answers the guest's join with code 302.
        assertEquals(302, TestServer.api("meeting/join", "guest-device", answer).getInt("code"));
    }

    @Test
    public void meetingCancelledOnRefine() throws Exception {
        // The calendar stored as the default, a meeting of an hour and a half, on a device east of
        // UTC that shows 24-hour time.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Amsterdam"));
        // Together with the Amsterdam zone set above, the 24-hour setting means times show without
        // AM or PM, as in "10:30 - 12:00".
        Settings.System.putString(activity.getContentResolver(), Settings.System.TIME_12_24, "24");
        // With a default calendar stored, sendMeeting skips picking one, because the builder's
        // calendarId is no longer -1.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong("default_calendar", calendarId).apply();
        ((HostGatherDetailsFragment) shown(activity)).durationView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 4, 4);
        sendMeeting("Refine cancel", false);
        String key = activity.meeting.meetingId;
        // Nobody answered yet: the host is asked whether to go on.
        ((HostLobbyFragment) shown(activity)).nextButton.performClick();
        // With no answers yet, the lobby's next button shows a dialog, and its positive button
        // goes on to refine.
        AlertDialog wait = (AlertDialog) ShadowDialog.getLatestDialog();
        wait.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> shown(activity) instanceof HostRefineFragment);
        HostRefineFragment refine = (HostRefineFragment) shown(activity);
        InviteesStatusView page = (InviteesStatusView) refine.inviteesPager.getChildAt(0);
        // On this device the Monday page's rows run from 8 to 22.
        assertEquals(8, page.firstRow);
        assertEquals(22, page.lastRow);
        refine.momentOverlay.setSelectedTime(10, 30);
        TextView time = (TextView) refine.momentOverlay.findViewById(R.id.meeting_time);
        assertEquals("10:30 - 12:00 Refine cancel", time.getText().toString());
        activity.onBackPressed();
        confirm();
        TestServer.await(() -> shown(activity) instanceof HostGatherDetailsFragment);
        JSONObject answer = new JSONObject().put("key", key).put("email", GUEST).put("status", true);
        assertEquals(302, TestServer.api("meeting/join", "guest-device", answer).getInt("code"));
    }

    /**
     * Fills in step 1 with a title, the calendar unless a default one is stored, and the guest's attached address, and sends it, once
     * the calendar's events are loaded or before: the lobby shows. Loaders run at once, their results on the next idle.
     */
    void sendMeeting(String title, boolean beforeEventsLoaded) {
        // AsyncTasks run on submission from here on, so the attendees screen's loaders have
        // started by the next idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        HostGatherDetailsFragment details = (HostGatherDetailsFragment) shown(activity);
        ((EditText) details.getView().findViewById(R.id.meeting_title)).setText(title);
        // A calendar is picked only when none is set, as when a default calendar was stored
        // beforehand.
        if (activity.meetingBuilder.calendarId == -1) {
            pickCalendar(activity, details.getView().findViewById(R.id.meeting_calendar));
        }
        details.getView().findViewById(R.id.meeting_invitees).performClick();
        idle();
        AddAttendeesFragment attendees = (AddAttendeesFragment) shown(activity);
        attendees.emailInput.setText(GUEST_WORK);
        attendees.getView().findViewById(R.id.add_button).performClick();
        List<Runnable> held = new ArrayList<>();
        if (beforeEventsLoaded) {
            // From here, tasks are queued in held without running, so the done and next clicks
            // both happen before those loads finish.
            ShadowPausedAsyncTask.overrideExecutor(held::add);
        }
        activity.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_done).performClick();
        idle();
        details.nextButton.performClick();
        // The loads held back finish now, the events before the calendar's own row.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // held is in submission order; reversing it runs the last task submitted first.
        Collections.reverse(held);
        held.forEach(Runnable::run);
        TestServer.await(() -> shown(activity) instanceof HostLobbyFragment);
    }

    void confirm() {
        // Idling lets the back navigation show its confirmation dialog fragment before it is
        // looked up by tag.
        idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("confirm_back_navigation");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static String utc(long millis) {
        // Locale.US keeps the digits and pattern fixed; for example, if the default zone is UTC,
        // at(3, 13, 0) gives "2030/06/03 13:00".
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(millis);
    }
}
