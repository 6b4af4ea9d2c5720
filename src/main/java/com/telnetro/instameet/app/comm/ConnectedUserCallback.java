/*
 * One instance is registered for one socket event, and each delivery of that event becomes a
 * handler message. The handler processes its messages in order, so listeners see the events in the
 * order they arrived, and none of them runs on the socket thread.
 */
package com.telnetro.instameet.app.comm;

import com.koushikdutta.async.http.socketio.Acknowledge;
import com.koushikdutta.async.http.socketio.EventCallback;

import org.json.JSONArray;

/**
 * Relays received event data to the client's handler as message 2.
 */
final class ConnectedUserCallback implements EventCallback {

    /**
     * The client's handler is read when data arrives, so it must be set before this relay receives
     * anything.
     */
    ConnectedUserCallback(InstameetSioClientImpl client) {
        this.client = client;
    }

    @Override
    public final void onEvent(JSONArray data, Acknowledge acknowledge) {
        // Message code 2 must match the handler's case for this event, and the payload moves to
        // the handler's looper thread.
        client.handler.obtainMessage(2, InstameetSioClientImpl.firstObject(data)).sendToTarget();
    }

    /**
     * Owned by the client; the relay reads only its handler, never its other state.
     */
    final InstameetSioClientImpl client;
}
