/*
 * Cancelable for one socket request, keyed by its requestId in the client's shared callback map
 * and queue.
 */
package com.telnetro.instameet.app.comm;

import java.util.Iterator;

/**
 * Cancels a socket request: its listener gets no reply, and a call still queued is not sent.
 */
final class SocketRequestCanceller implements Cancelable {
    private final InstameetSioClientImpl client;
    private final String requestId;

    SocketRequestCanceller(InstameetSioClientImpl client, String requestId) {
        this.client = client;
        this.requestId = requestId;
    }

    @Override
    public final void cancel() {
        // Dropping the callback covers a call already sent; the queue scan below covers one not
        // yet sent.
        client.pendingCallbacks.remove(requestId);
        // Removing through the iterator avoids a ConcurrentModificationException, and the loop
        // drops every queued call with this tag.
        Iterator<PendingCall> calls = client.queuedRequests.iterator();
        while (calls.hasNext()) {
            if (requestId.equals(calls.next().tag)) {
                calls.remove();
            }
        }
    }
}
