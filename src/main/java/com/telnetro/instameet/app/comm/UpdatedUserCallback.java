/*
 * Socket.IO event handler that relays UpdatedUser payloads into the client's shared handler.
 */
package com.telnetro.instameet.app.comm;

import com.koushikdutta.async.http.socketio.Acknowledge;
import com.koushikdutta.async.http.socketio.EventCallback;

import org.json.JSONArray;

/**
 * Posts the first object of an UpdatedUser event to the main thread as message 7.
 */
final class UpdatedUserCallback implements EventCallback {
    final InstameetSioClientImpl client;

    UpdatedUserCallback(InstameetSioClientImpl client) {
        this.client = client;
    }

    @Override
    public final void onEvent(JSONArray data, Acknowledge acknowledge) {
        // The handler tells this from an UpdatedMeeting event only by the what value, so 7 must
        // stay distinct from 4.
        client.handler.obtainMessage(7, InstameetSioClientImpl.firstObject(data)).sendToTarget();
    }
}
