package com.telnetro.instameet.app.comm;

import static org.junit.Assert.assertFalse;

import android.support.v4.util.SimpleArrayMap;

import com.telnetro.instameet.app.InstameetActivity;
import com.telnetro.instameet.app.ListEntry;
import com.telnetro.instameet.app.MeetingSelectionListener;
import com.telnetro.instameet.app.TestServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * A listener of every comm kind for the tests: records the last value each callback got, by method name
 * (onError: the code, and the message under "message").
 */
final class Reply implements StringListener, VoidListener, SetListener, ListListener, ItemListListener,
        CreateMeetingCallback, CalendarBlockListener, MeetingCreateListener, MeetingResponseAlias, ReadyListener,
        CompletionListener2, EventInfoListener, EventsListListener, InviteesListListener, FinishListener,
        ResetListener, MeetingsListener, DismissListener, MeetingSelectionListener, MeetingEventListener {

    private final Map<String, Object> calls = new HashMap<>();

    Object get(String method) {
        return calls.get(method);
    }

    /** Idles the main looper until the callback came; fails if an error came instead. */
    Object await(String method) {
        return await(method, value -> true);
    }

    /** Idles the main looper until the callback came with a value that meets the condition. */
    Object await(String method, Predicate<Object> condition) {
        TestServer.await(() -> calls.containsKey(method) && condition.test(calls.get(method))
                || calls.containsKey("onError") && !method.equals("onError"));
        assertFalse("error " + calls.get("onError"), calls.containsKey("onError") && !method.equals("onError"));
        return calls.get(method);
    }

    private void put(String method, Object value) {
        calls.put(method, value);
    }

    @Override
    public void onError(int code, String message) {
        put("message", message);
        put("onError", code);
    }

    @Override
    public void onComplete() {
        put("onComplete", true);
    }

    @Override
    public void onSuccess(String name) {
        put("onSuccess", name);
    }

    @Override
    public void onSuccess() {
        put("onSuccess", true);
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
    public void onItemsLoaded(List<AccountStatus> statuses) {
        put("onItemsLoaded", statuses);
    }

    @Override
    public void onMeetingCreated(String meetingKey, SimpleArrayMap<String, String> invitedToUserEmails) {
        put("meetingKey", meetingKey);
        put("onMeetingCreated", invitedToUserEmails);
    }

    @Override
    public void onBlocksLoaded(ArrayList<InstameetActivity.CalendarBlock> blocks) {
        put("onBlocksLoaded", blocks);
    }

    @Override
    public void onMeetingResponse(MeetingResponse response) {
        put("onMeetingResponse", response);
    }

    @Override
    public void onReady() {
        put("onReady", true);
    }

    @Override
    public void onDone() {
        put("onDone", true);
    }

    @Override
    public void onMeetingKey(String key) {
        put("onMeetingKey", key);
    }

    @Override
    public void onEventInfo(InstameetSioClient.EventInfo info) {
        put("onEventInfo", info);
    }

    @Override
    public void onEventsLoaded(List<InstameetSioClient.EventInfo> events) {
        put("onEventsLoaded", events);
    }

    @Override
    public void onInviteesLoaded(String meetingKey, List<InstameetSioClient.InviteeInfo> invitees) {
        put("onInviteesLoaded", invitees);
    }

    @Override
    public void onFinished() {
        put("onFinished", true);
    }

    @Override
    public void onReset() {
        put("onReset", true);
    }

    @Override
    public void onMeetingsLoaded(List<NamedItem> users) {
        put("onMeetingsLoaded", users);
    }

    @Override
    public void onDismissed() {
        put("onDismissed", true);
    }

    @Override
    public void onMeetingSelected(InstameetActivity.Meeting meeting) {
        put("onMeetingSelected", meeting);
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
}
