/*
 * Starts a users-cache lookup when it receives message 1, moving queued emails into the in-flight
 * set before the request.
 */
package com.telnetro.instameet.app;

import android.os.Handler;
import android.os.Message;

final class UsersCacheHandler extends Handler {
    final InstameetUsersCache cache;

    UsersCacheHandler(final InstameetUsersCache cache) {
        this.cache = cache;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch(msg.what) {
            case 1: {
                // While a load is running the message is dropped; the load callback sends it again
                // if more emails were queued meanwhile.
                if (!cache.loading) {
                    cache.loading = true;
                    cache.inFlight.addAll(cache.queuedEmails);
                    cache.queuedEmails.clear();
                    cache.requests.findInstameetUsers(cache.inFlight, new UsersLoadCallback(cache));
                }
            }
        }
    }
}
