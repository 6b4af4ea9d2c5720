/*
 * Tests the socket client by calling its event relay callbacks directly with JSON built to look
 * like server replies, and by connecting to a live test server or to a closed port. The client is
 * taken from the test application and cast to the implementation, so the tests can read its queue
 * of pending requests and the tag each request carries. Reply objects collect the callbacks.
 * Matching works through the requestId in a reply's data, which must equal a queued request's tag.
 */
package com.telnetro.instameet.app.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * The socket client's own rules, with server replies fed in through its event relays: replies are matched to
 * their request, a cancelled request gets nothing, and the connection state reaches the status listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SioClientTest {

    /**
     * The cast exposes queuedRequests, which the tests use to read each request's tag.
     */
    private final InstameetSioClientImpl client =
            (InstameetSioClientImpl) ((InstameetApplication) RuntimeEnvironment.getApplication()).getSioClient();

    @Test
    public void repliesReachOnlyTheirOwnLiveRequest() throws JSONException {
        Reply moved = new Reply();
        client.updateUser("Ann", "ann@sio.example", 52.3, 4.9, moved);
        Reply left = new Reply();
        Cancelable leaving = client.updateUser("Ann", "ann@sio.example", 52.3, 4.9, left);
        Reply declined = new Reply();
        Cancelable declining = client.declineMeeting("key-1", "ann@sio.example", declined);
        // The tags are read by queue position while all three requests are still queued, because
        // cancelling removes a request from the queue; the size of 1 checked afterwards shows
        // that.
        String movedId = client.queuedRequests.get(0).tag;
        String leftId = client.queuedRequests.get(1).tag;
        String declinedId = client.queuedRequests.get(2).tag;
        leaving.cancel();
        declining.cancel();
        assertEquals(1, client.queuedRequests.size());

        // An id that matches no request, then errors for the two cancelled ids, one sent through a
        // different relay: none of them may reach a listener.
        new UpdatedUserCallback(client).onEvent(reply("success", "another-request"), null);
        new UpdatedUserCallback(client).onEvent(reply("error", leftId), null);
        new JoinedMeetingCallback(client).onEvent(reply("error", declinedId), null);
        // Running everything posted to the main looper before checking for nulls makes sure a late
        // delivery would have shown up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(moved.get("onReset"));
        assertNull(left.get("onError"));
        assertNull(declined.get("onError"));

        // Only the reply carrying the live request's tag is delivered; the code and "refused" come
        // from the reply helper below.
        new UpdatedUserCallback(client).onEvent(reply("error", movedId), null);
        assertEquals(RequestCodes.MEETING_NOT_ALLOWED, moved.await("onError"));
        assertEquals("refused", moved.get("message"));
    }

    @Test
    public void failedConnectCanBeRetried() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so every connect attempt is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        InstameetSioClientImpl unreachable = new InstameetSioClientImpl(RuntimeEnvironment.getApplication(),
                "http://127.0.0.1:" + closedPort + "/", "test-device");
        // The second pass checks that a client whose connect failed can connect again and still
        // reports the failure: disconnected and connection error, never connected.
        for (int attempt = 0; attempt < 2; attempt++) {
            Reply status = new Reply();
            unreachable.addMeetingEventListener(status);
            unreachable.connect("Ann", "ann@sio.example");
            status.await("onConnectionError");
            assertTrue(status.get("onDisconnected") != null);
            assertNull(status.get("onConnected"));
            assertFalse(unreachable.isConnected());
        }
    }

    @Test
    public void refusedJoinOffersTheUpdateOrLeaves() throws JSONException {
        Reply status = new Reply();
        client.addMeetingEventListener(status);
        client.connect("Ann", "ann@sio.example");
        // Waiting for "onJoined" also fails fast if a coded error arrives first.
        status.await("onJoined");
        assertTrue(status.get("onConnected") != null);
        assertNull(status.get("onDisconnected"));

        // The APP_OUTDATED code and the app object go into data, the part the connected-user relay
        // reads; the url must then reach onStatus, and the user must not be made to leave.
        JSONObject outdated = reply("error", "r1").getJSONObject(0);
        outdated.getJSONObject("data").put("code", RequestCodes.APP_OUTDATED)
                .put("app", new JSONObject().put("url", "market://details?id=x").put("version", "2.0"));
        new ConnectedUserCallback(client).onEvent(new JSONArray().put(outdated), null);
        assertEquals("market://details?id=x", status.await("onStatus"));
        assertNull(status.get("onLeft"));

        // A refusal with any other code makes the user leave the meeting.
        new ConnectedUserCallback(client).onEvent(reply("error", "r2"), null);
        status.await("onLeft");
        client.disconnect();
    }

    /** A reply event as the server sends it; an error one says the meeting takes no answers. */
    private static JSONArray reply(String status, String requestId) throws JSONException {
        JSONObject reply = new JSONObject().put("status", status)
                .put("data", new JSONObject().put("requestId", requestId));
        // Error replies carry the code both at the top level and inside data, so a relay reading
        // either place sees MEETING_NOT_ALLOWED.
        if (status.equals("error")) {
            reply.put("code", RequestCodes.MEETING_NOT_ALLOWED).put("message", "refused");
            reply.getJSONObject("data").put("code", RequestCodes.MEETING_NOT_ALLOWED);
        }
        return new JSONArray().put(reply);
    }
}
