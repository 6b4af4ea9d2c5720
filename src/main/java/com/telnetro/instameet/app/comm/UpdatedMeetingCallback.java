/*
 * Socket.IO event handler that relays UpdatedMeeting payloads into the client's shared handler.
 */
package com.telnetro.instameet.app.comm;

import com.koushikdutta.async.http.socketio.Acknowledge;
import com.koushikdutta.async.http.socketio.EventCallback;

import org.json.JSONArray;

/**
 * Posts the first object of an UpdatedMeeting event to the main thread as message 4.
 */
final class UpdatedMeetingCallback implements EventCallback {
    final InstameetSioClientImpl client;

    UpdatedMeetingCallback(InstameetSioClientImpl client) {
        this.client = client;
    }

    @Override
    public final void onEvent(JSONArray data, Acknowledge acknowledge) {
        // The acknowledge is never called, and only the first object of data is passed on; any
        // further elements are dropped.
        client.handler.obtainMessage(4, InstameetSioClientImpl.firstObject(data)).sendToTarget();
    }
}
