/*
 * Relays one socket event to the client's handler without parsing it; the message code 8 must
 * match the handler's case for this event.
 */
package com.telnetro.instameet.app.comm;

import com.koushikdutta.async.http.socketio.Acknowledge;
import com.koushikdutta.async.http.socketio.EventCallback;

import org.json.JSONArray;

/**
 * Posts the first object of an InvitedMeeting event to the main thread as message 8.
 */
final class InvitedMeetingCallback implements EventCallback {
    /**
     * The client's handler is read on each delivery, so it must be set before events arrive.
     */
    final InstameetSioClientImpl client;

    InvitedMeetingCallback(InstameetSioClientImpl client) {
        this.client = client;
    }

    @Override
    public final void onEvent(JSONArray data, Acknowledge acknowledge) {
        client.handler.obtainMessage(8, InstameetSioClientImpl.firstObject(data)).sendToTarget();
    }
}
