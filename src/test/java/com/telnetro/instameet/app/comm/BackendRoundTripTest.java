package com.telnetro.instameet.app.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.util.SimpleArrayMap;

import com.telnetro.instameet.app.EventSlot;
import com.telnetro.instameet.app.InstameetActivity;
import com.telnetro.instameet.app.InstameetApplication;
import com.telnetro.instameet.app.MeetingSelectionListener;
import com.telnetro.instameet.app.RequestCodes;
import com.telnetro.instameet.app.TestApplication;
import com.telnetro.instameet.app.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The comm clients as the app creates them, against the replacement server: each job one round trip, with the
 * other user on a second socket client of its own device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class BackendRoundTripTest {

    private MeetingRequests web;
    private InstameetSioClient sio;
    private final List<InstameetSioClientImpl> others = new ArrayList<>();

    @Before
    public void setUp() {
        SystemClock.setCurrentTimeMillis(at(2030, Calendar.JUNE, 1, 12));
        InstameetApplication app = (InstameetApplication) RuntimeEnvironment.getApplication();
        web = app.getWebClient();
        sio = app.getSioClient();
    }

    @After
    public void tearDown() {
        sio.disconnect();
        for (InstameetSioClientImpl other : others) {
            other.disconnect();
        }
    }

    @Test
    public void registerThenLogIn() {
        Reply registered = new Reply();
        web.registerUser("Rita", "rita@roundtrip.example", "secret", null, (VoidListener) registered);
        registered.await("onSuccess");

        Reply refused = new Reply();
        web.sendRequest("rita@roundtrip.example", "wrong", refused);
        refused.await("onError");
        assertNull(refused.get("onSuccess"));

        Reply loggedIn = new Reply();
        web.sendRequest("rita@roundtrip.example", "secret", loggedIn);
        assertEquals("Rita", loggedIn.await("onSuccess"));
    }

    @Test
    public void attachedAccountsAreAppUsers() {
        register("Abe", "abe@roundtrip.example");
        Reply attached = new Reply();
        web.attachEmails("abe@roundtrip.example", Arrays.asList(new Attendee("abe.work@roundtrip.example", false)),
                attached);
        List<?> statuses = (List<?>) attached.await("onItemsLoaded");
        assertEquals(0, ((AccountStatus) statuses.get(0)).status);

        Reply accounts = new Reply();
        web.sendRequest("abe@roundtrip.example", (ListListener) accounts);
        assertEquals(2, ((List<?>) accounts.await("onListLoaded")).size());

        Reply users = new Reply();
        web.findInstameetUsers(Arrays.asList("abe.work@roundtrip.example", "nobody@roundtrip.example"), users);
        assertEquals(Collections.singleton("abe.work@roundtrip.example"), users.await("onSetLoaded"));
    }

    @Test
    public void createdMeetingIsOfferedToTheInvitee() {
        InstameetSioClientImpl invitee = other("Ivy", "ivy@roundtrip.example", "ivy-device");
        Reply invitations = new Reply();
        invitee.addEventInfoListener(invitations);
        InstameetActivity.Meeting meeting = create("hal@roundtrip.example", "ivy@roundtrip.example");

        InstameetSioClient.EventInfo info = (InstameetSioClient.EventInfo) invitations.await("onEventInfo");
        assertEquals(meeting.meetingId, info.key);
        assertEquals("Planning", info.title);
        assertEquals("hal@roundtrip.example", info.inviterContact);
        assertEquals(Calendar.JUNE, info.startMonth);
        assertEquals(4, info.endDay);

        Reply listed = new Reply();
        invitee.subscribeToEvents(listed);
        List<?> events = (List<?>) listed.await("onEventsLoaded");
        assertTrue(events.contains(info));
    }

    @Test
    public void answersReachTheHostAndShapeTheRecommendations() {
        InstameetSioClientImpl declining = other("Dan", "dan@roundtrip.example", "dan-device");
        register("Jo", "jo@roundtrip.example");
        InstameetActivity.Meeting meeting = create("hank@roundtrip.example", "jo@roundtrip.example",
                "dan@roundtrip.example");
        String key = meeting.meetingId;
        Reply host = new Reply();
        sio.setInviteesListener(host);
        sio.watchMeeting(key);
        assertEquals(Arrays.asList(1, 1), statuses(host.await("onInviteesLoaded")));

        Reply before = new Reply();
        web.requestRecommendations(key, before);
        List<MeetingResponse.MeetingDate> free = ((MeetingResponse) before.await("onMeetingResponse")).dates;

        long[] busy = {at(2030, Calendar.JUNE, 4, 8), at(2030, Calendar.JUNE, 4, 12)};
        Reply joined = new Reply();
        web.sendRequest(key, "jo@roundtrip.example", "jo@roundtrip.example",
                Arrays.asList(TimeSlot.create("Dentist", busy[0], busy[1])), joined);
        joined.await("onReady");
        host.await("onInviteesLoaded", invitees -> statuses(invitees).equals(Arrays.asList(0, 1)));

        Reply declined = new Reply();
        declining.declineMeeting(key, "dan@roundtrip.example", declined);
        declined.await("onDismissed");
        host.await("onInviteesLoaded", invitees -> statuses(invitees).equals(Arrays.asList(0, 2)));

        Reply slots = new Reply();
        web.requestUserSlots(key, "jo@roundtrip.example", null, slots);
        InstameetActivity.CalendarBlock block = ((List<InstameetActivity.CalendarBlock>) slots.await("onBlocksLoaded")).get(0);
        assertEquals(busy[0], block.start);
        assertEquals(busy[1], block.end);

        Reply after = new Reply();
        web.requestRecommendations(key, after);
        List<MeetingResponse.MeetingDate> left = ((MeetingResponse) after.await("onMeetingResponse")).dates;
        assertTrue(overlapping(free, busy) > 0);
        assertEquals(0, overlapping(left, busy));
        assertEquals(free.size() - overlapping(free, busy), left.size());
        assertEquals(0, left.get(0).statuses[0].availability);
        assertEquals(2, left.get(0).statuses[1].availability);

        Reply started = new Reply();
        web.startMeeting(key, started);
        MeetingResponse response = (MeetingResponse) started.await("onMeetingResponse");
        assertEquals("Planning", response.title);
        assertEquals(60, response.duration);
        assertEquals(left.size(), response.dates.size());
        assertEquals(2, response.users.size());
    }

    @Test
    public void cancelledMeetingIsWithdrawnFromTheInvitee() {
        InstameetSioClientImpl invitee = other("Cy", "cy@roundtrip.example", "cy-device");
        Reply pushed = new Reply();
        invitee.addEventInfoListener(pushed);
        InstameetActivity.Meeting meeting = create("hope@roundtrip.example", "cy@roundtrip.example");

        Reply finished = new Reply();
        sio.closeRoom(meeting.meetingId, true, finished);
        finished.await("onFinished");
        assertEquals(meeting.meetingId, pushed.await("onMeetingKey"));

        Reply gone = new Reply();
        web.requestRecommendations(meeting.meetingId, gone);
        assertEquals(RequestCodes.MEETING_REMOVED, gone.await("onError"));
    }

    @Test
    public void nearbyUsersAreThoseLastSeenClose() {
        InstameetSioClientImpl near = other("Ned", "ned@roundtrip.example", "ned-device");
        InstameetSioClientImpl far = other("Fay", "fay@roundtrip.example", "fay-device");
        Reply nearMoved = new Reply();
        near.updateUser("Ned", "ned@roundtrip.example", 52.37, 4.90, nearMoved);
        Reply farMoved = new Reply();
        far.updateUser("Fay", "fay@roundtrip.example", 48.85, 2.35, farMoved);
        nearMoved.await("onReset");
        farMoved.await("onReset");

        // made before the socket joins: queued, then sent in order
        Reply moved = new Reply();
        sio.updateUser("Nora", "nora@roundtrip.example", 52.36, 4.88, moved);
        Reply nearby = new Reply();
        sio.getNearbyUsers(52.36, 4.88, nearby);
        connect("Nora", "nora@roundtrip.example");
        moved.await("onReset");
        List<?> users = (List<?>) nearby.await("onMeetingsLoaded");
        assertEquals(1, users.size());
        assertEquals("ned@roundtrip.example", ((NamedItem) users.get(0)).getUserEmail());
        assertEquals("Ned", ((NamedItem) users.get(0)).getUserName());
    }

    /**
     * The host registers and connects, creates the meeting on the web and sends it out on the socket, as the
     * host screens do; the meeting has the host busy on Monday 9-10 and runs Monday 3 to Tuesday 4 June 2030,
     * mornings, one hour.
     */
    private InstameetActivity.Meeting create(String host, String... invitees) {
        register("Host", host);
        connect("Host", host);
        InstameetActivity.Meeting.Builder builder = builder();
        for (String invitee : invitees) {
            builder.invitees.add(new Invitee(invitee, invitee));
        }
        builder.title = "Planning";
        builder.location = "Room 1";
        builder.durationMinutes = 60;
        builder.timeframe = EventSlot.WORKDAYS_MORNING;
        builder.startYear = builder.untilYear = 2030;
        builder.startMonth = builder.untilMonth = Calendar.JUNE;
        builder.startDay = 3;
        builder.untilDay = 4;
        Reply selected = new Reply();
        builder.callback = selected;
        Reply created = new Reply();
        web.sendRequest(host, Arrays.asList(new InstameetActivity.CalendarBlock(at(2030, Calendar.JUNE, 3, 9),
                at(2030, Calendar.JUNE, 3, 10))), builder, created);
        InstameetActivity.Meeting meeting = (InstameetActivity.Meeting) selected.get("onMeetingSelected");
        assertEquals("Planning", meeting.title);
        assertEquals(host, meeting.ownerEmail);
        SimpleArrayMap<?, ?> users = (SimpleArrayMap<?, ?>) created.await("onMeetingCreated");
        meeting.meetingId = (String) created.get("meetingKey");
        for (int i = 0; i < users.size(); i++) {
            meeting.instameetUsers.putString((String) users.keyAt(i), (String) users.valueAt(i));
        }
        Reply sent = new Reply();
        sio.createMeeting(meeting.meetingId, meeting, sent);
        sent.await("onDone");
        return meeting;
    }

    private void register(String name, String email) {
        Reply registered = new Reply();
        web.registerUser(name, email, "secret", null, (VoidListener) registered);
        registered.await("onSuccess");
    }

    private void connect(String name, String email) {
        sio.connect(name, email);
        TestServer.await(sio::isConnected);
    }

    /** Another user on a device of its own, connected by a socket client made as the application makes its own. */
    private InstameetSioClientImpl other(String name, String email, String device) {
        InstameetSioClientImpl client = new InstameetSioClientImpl(RuntimeEnvironment.getApplication(),
                "http://127.0.0.1:" + TestServer.sioPort + "/", device);
        others.add(client);
        client.connect(name, email);
        TestServer.await(client::isConnected);
        return client;
    }

    /** A fresh builder as the activity makes it (its constructor is the activity's own). */
    private static InstameetActivity.Meeting.Builder builder() {
        try {
            Constructor<InstameetActivity.Meeting.Builder> constructor = InstameetActivity.Meeting.Builder.class
                    .getDeclaredConstructor(SharedPreferences.class, MeetingSelectionListener.class);
            constructor.setAccessible(true);
            return constructor.newInstance(PreferenceManager.getDefaultSharedPreferences(
                    RuntimeEnvironment.getApplication()), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long at(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    private static int overlapping(List<MeetingResponse.MeetingDate> dates, long[] busy) {
        int count = 0;
        for (MeetingResponse.MeetingDate date : dates) {
            if (date.start < busy[1] && date.end > busy[0]) {
                count++;
            }
        }
        return count;
    }

    private static List<Integer> statuses(Object invitees) {
        List<Integer> statuses = new ArrayList<>();
        for (Object invitee : (List<?>) invitees) {
            statuses.add(((InstameetSioClient.InviteeInfo) invitee).status);
        }
        return statuses;
    }
}
