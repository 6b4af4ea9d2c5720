/*
 * A recording listener that implements every comm callback interface the tests use, so one object
 * can be passed to any client request. Each callback stores its argument, or true when there is
 * none, in one map keyed by the callback's name. Tests then read the map directly with get, or
 * block on a key with await, which idles the main looper until that key or an error appears. A
 * repeated callback overwrites the earlier value, so only the last call is kept.
 */
package com.telnetro.instameet.app.comm;

import static org.junit.Assert.assertFalse;

import android.support.v4.util.SimpleArrayMap;

import com.telnetro.instameet.app.InstameetActivity;
import com.telnetro.instameet.app.ListEntry;
import com.telnetro.instameet.app.TestServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A listener of the comm kinds the tests feed: records the last value each callback got, by method name
 * (onError: the code, and the message under "message").
 */
final class Reply implements MeetingResponseListener, ResetListener, DismissListener, MeetingEventListener,
        CreateMeetingCallback, SetListener, ListListener, CalendarBlockListener {

    /**
     * One entry per callback name; a key that is absent means that callback never ran, and get
     * then returns null.
     */
    private final Map<String, Object> calls = new HashMap<>();

    Object get(String method) {
        return calls.get(method);
    }

    /** Idles the main looper until the callback came; fails if an error came instead. */
    Object await(String method) {
        // The wait also ends early when a coded error is recorded, unless the error is the key
        // being awaited; for example, await("onJoined") stops as soon as onError(…) stores its
        // code, and it does not wait for the full timeout.
        TestServer.await(() -> calls.containsKey(method) || calls.containsKey("onError") && !method.equals("onError"));
        // This turns an early error into a failure whose text carries the error code; awaiting
        // "onError" itself never trips it.
        assertFalse("error " + calls.get("onError"), calls.containsKey("onError") && !method.equals("onError"));
        return calls.get(method);
    }

    private void put(String method, Object value) {
        calls.put(method, value);
    }

    @Override
    public void onError(int code, String message) {
        // The message is stored before the code, so any wait that ends on "onError" finds the
        // message already there.
        put("message", message);
        put("onError", code);
    }

    @Override
    public void onComplete() {
        put("onComplete", true);
    }

    @Override
    public void onMeetingResponse(MeetingResponse response) {
        put("onMeetingResponse", response);
    }

    @Override
    public void onReset() {
        put("onReset", true);
    }

    @Override
    public void onDismissed() {
        put("onDismissed", true);
    }

    @Override
    public void onStatus(String status) {
        put("onStatus", status);
    }

    @Override
    public void onConnected() {
        put("onConnected", true);
    }

    @Override
    public void onDisconnected() {
        put("onDisconnected", true);
    }

    @Override
    public void onError() {
        // The no-argument connection error goes under its own key so it cannot be confused with
        // the coded onError(int, String), and awaiting it is not cut short by the coded-error
        // check in await.
        put("onConnectionError", true);
    }

    @Override
    public void onJoined() {
        put("onJoined", true);
    }

    @Override
    public void onLeft() {
        put("onLeft", true);
    }

    @Override
    public void onMeetingCreated(String meetingKey, SimpleArrayMap<String, String> invitedToUserEmails) {
        // Only the invitee map is kept; the meeting key is dropped.
        put("onMeetingCreated", invitedToUserEmails);
    }

    @Override
    public void onSetLoaded(Set<String> users) {
        put("onSetLoaded", users);
    }

    @Override
    public void onListLoaded(List<ListEntry> accounts) {
        put("onListLoaded", accounts);
    }

    @Override
    public void onBlocksLoaded(ArrayList<InstameetActivity.CalendarBlock> blocks) {
        put("onBlocksLoaded", blocks);
    }
}
