/*
 * Tests the web client's Volley listeners by calling their onResponse and onErrorResponse methods
 * directly with built replies. Each listener is given a Reply and must turn the reply into exactly
 * one callback: a success callback, or onError with the server's code or -1. One test instead goes
 * through the real web client to the test server, to check that an unknown meeting's code comes
 * back. The meeting helper builds a recommendations reply whose dates carry their own time zone.
 */
package com.telnetro.instameet.app.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.util.SimpleArrayMap;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.telnetro.instameet.app.InstameetApplication;
import com.telnetro.instameet.app.RequestCodes;
import com.telnetro.instameet.app.TestApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Instant;
import java.util.List;
import java.util.Set;

/**
 * Volley replies fed to the web client's own response and error listeners, mostly what the server cannot be made to
 * send (a timeout, dates in another zone than the device's, a malformed date).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class WebClientTest {

    @Test
    public void usersLookupTimeoutIsTheTimeoutMethod() {
        Reply timedOut = new Reply();
        // A timeout goes to onComplete and not to onError, while a connection failure goes to
        // onError with -1.
        new ErrorDispatchListener(timedOut).onErrorResponse(new TimeoutError());
        assertEquals(true, timedOut.get("onComplete"));
        assertNull(timedOut.get("onError"));

        Reply failed = new Reply();
        new ErrorDispatchListener(failed).onErrorResponse(new NoConnectionError());
        assertEquals(-1, failed.get("onError"));
        assertNull(failed.get("onComplete"));
    }

    @Test
    public void recommendedDatesAreReadInTheirOwnZone() throws JSONException {
        Reply recommended = new Reply();
        // "2030/06/03 09:00" in Asia/Tokyo (UTC+9) is 00:00 UTC, and the fixed end of 10:00 is
        // 01:00 UTC, whatever the device's zone is.
        new MeetingInfoResponseListener(null, recommended).onResponse(meeting("2030/06/03 09:00"));
        MeetingResponse response = (MeetingResponse) recommended.get("onMeetingResponse");
        MeetingResponse.MeetingDate date = response.dates.get(0);
        assertEquals(Instant.parse("2030-06-03T00:00:00Z").toEpochMilli(), date.start);
        assertEquals(Instant.parse("2030-06-03T01:00:00Z").toEpochMilli(), date.end);
        // The date's score of 90 comes out as its color; "unknown" and "decline" availability map
        // to 1 and 2, in the order of the users array.
        assertEquals(90, date.color);
        assertEquals(1, date.statuses[0].availability);
        assertEquals(2, date.statuses[1].availability);

        Reply malformed = new Reply();
        // A start the date pattern cannot parse fails the whole reply with -1, and no partial
        // response is delivered.
        new MeetingInfoResponseListener(null, malformed).onResponse(meeting("3 June 2030 09:00"));
        assertEquals(-1, malformed.get("onError"));
        assertNull(malformed.get("onMeetingResponse"));
    }

    @Test
    public void successWithoutItsListReachesTheListener() throws JSONException {
        // A success reply whose data holds only a meeting key; each listener must still call its
        // success callback, with an empty collection.
        JSONObject noList = new JSONObject().put("status", "success").put("data", new JSONObject().put("meetingKey", "k-1"));
        Reply created = new Reply();
        new UsersResponseListener(null, created).onResponse(noList);
        assertEquals(0, ((SimpleArrayMap<?, ?>) created.get("onMeetingCreated")).size());
        Reply users = new Reply();
        new SetResponseListener(null, users).onResponse(noList);
        assertEquals(0, ((Set<?>) users.get("onSetLoaded")).size());
        Reply accounts = new Reply();
        new ListResponseListener(null, "ann@web.example", accounts).onResponse(noList);
        assertEquals(0, ((List<?>) accounts.get("onListLoaded")).size());
    }

    @Test
    public void refusedOrEmptySlotsReplyReachesTheListener() throws JSONException {
        Reply refused = new Reply();
        ((InstameetApplication) RuntimeEnvironment.getApplication()).getWebClient()
                .requestUserSlots("no-such-meeting", "bo@web.example", null, refused);
        assertEquals(RequestCodes.MEETING_NOT_FOUND, refused.await("onError"));

        Reply empty = new Reply();
        // A success reply with no data at all is reported as onError(-1) and not as an empty block
        // list.
        new CalendarResponseListener(null, empty).onResponse(new JSONObject().put("status", "success"));
        assertEquals(-1, empty.get("onError"));
    }

    /** A recommendations reply with one date from the given start, in Tokyo, for two invitees. */
    private static JSONObject meeting(String start) throws JSONException {
        // Bo and Cy's availability strings are the ones read back as 1 and 2 above.
        JSONArray users = new JSONArray()
                .put(new JSONObject().put("username", "Bo").put("email", "bo@web.example").put("availability", "unknown"))
                .put(new JSONObject().put("username", "Cy").put("email", "cy@web.example").put("availability", "decline"));
        // Only start varies between calls; end stays at "2030/06/03 10:00" in the same zone.
        JSONObject date = new JSONObject().put("timezone", "Asia/Tokyo").put("start", start)
                .put("end", "2030/06/03 10:00").put("score", 90).put("users", users);
        return new JSONObject().put("status", "success").put("data", new JSONObject().put("title", "Planning")
                .put("duration", 60).put("dates", new JSONArray().put(date)));
    }
}
