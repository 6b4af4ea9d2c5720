/*
 * Relays one socket event to the client's handler without parsing it; the message code 9 must
 * match the handler's case for this event.
 */
package com.telnetro.instameet.app.comm;

import com.koushikdutta.async.http.socketio.Acknowledge;
import com.koushikdutta.async.http.socketio.EventCallback;

import org.json.JSONArray;

/**
 * Posts the first object of a ListedMeetings event to the main thread as message 9.
 */
final class ListedMeetingsCallback implements EventCallback {
    /**
     * The client's handler is read on each delivery, so it must be set before events arrive.
     */
    final InstameetSioClientImpl client;

    ListedMeetingsCallback(InstameetSioClientImpl client) {
        this.client = client;
    }

    @Override
    public final void onEvent(JSONArray data, Acknowledge acknowledge) {
        client.handler.obtainMessage(9, InstameetSioClientImpl.firstObject(data)).sendToTarget();
    }
}
