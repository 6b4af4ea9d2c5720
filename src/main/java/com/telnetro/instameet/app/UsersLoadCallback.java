package com.telnetro.instameet.app;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.telnetro.instameet.app.comm.SetListener;

import java.util.Set;

/**
 * Receives the result of a user lookup started by {@link UsersCacheHandler} for the
 * singleton {@link InstameetUsersCache}.
 */
final class UsersLoadCallback implements SetListener {
    final InstameetUsersCache cache;

    UsersLoadCallback(final InstameetUsersCache cache) {
        this.cache = cache;
    }

    /**
     * Call-back method that is invoked when the set of user emails has been loaded.
     *
     * @param users set of users that are using the app.
     */
    @Override
    public void onSetLoaded(final Set<String> users) {
        // Success resets the retry count. Found users are only added, never removed, so the set
        // only grows.
        cache.retryCount = 0;
        cache.users.addAll(users);
        cache.inFlight.clear();
        if (!cache.queuedEmails.isEmpty()) {
            // Removing pending loads first leaves at most one queued. The message is handled
            // later, not inline, so loading is false by then when this callback runs on the
            // handler's thread.
            cache.handler.removeMessages(1);
            // Emails were queued while this request was running; load them now.
            cache.handler.sendEmptyMessage(1);
        }
        cache.loading = false;

        final Intent intent = new Intent("com.telnetro.instameet.InstameetUsersCache.instameet_users_updated");
        LocalBroadcastManager.getInstance(cache.context).sendBroadcast(intent);
    }

    @Override
    public void onComplete() {
        // The in-flight emails are put back in the queue to be retried. The delay grows by one
        // second per timeout: the third waits 3000 ms. The tenth timeout gives up after 45 s of
        // waiting in total.
        cache.retryCount++;
        cache.loading = false;
        cache.queuedEmails.addAll(cache.inFlight);
        cache.inFlight.clear();
        cache.handler.removeMessages(1);
        Log.e("InstameetUsersCache", "Time out. retry: " + cache.retryCount);
        if (cache.retryCount < 10) {
            Log.e("InstameetUsersCache", "Time out. retry: " + cache.retryCount);
            cache.handler.sendEmptyMessageDelayed(1, cache.retryCount * 1000);
        } else {
            // retryCount is not reset here, so after giving up, any later timeout gives up
            // immediately until a load succeeds.
            onError(-1, null);
        }
    }

    /**
     * Call-back method that is invoked when a non-recoverable error occured while loading the set
     * of user emails.
     *
     * @param errorCode application/network error code
     * @param errorDescription description of the error that occurred.
     */
    @Override
    public void onError(final int errorCode, final String errorDescription) {
        Log.e("InstameetUsersCache", "Code: " + errorCode + ", message: " + errorDescription);
        // inFlight is not cleared and no broadcast is sent. The failed emails are included again
        // by the next load.
        cache.loading = false;
    }
}
