package com.telnetro.instameet.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telnetro.instameet.app.comm.MeetingRequests;

import java.util.HashSet;
import java.util.Set;

/**
 * Singleton class wrapping a set containing all email-addresses of the users that are using the
 * app. Clients call {@link #getInstameetUsers()} to access the set, and are notified through a local
 * broadcast when the set has changed.
 */
public final class InstameetUsersCache {

    /** Singleton instance of this objects. */
    private static InstameetUsersCache instance;

    /** Global application context. */
    Context context;

    /** The set to contain email addresses of the users that are using the app. */
    Set<String> users = new HashSet<>();

    /** The set to contain user email-addresses that have not yet been added to the cache. */
    public Set<String> queuedEmails = new HashSet<>();

    /** Email addresses that are part of the request currently running. */
    Set<String> inFlight = new HashSet<>();

    /** Messages send to this handler trigger the loading of the set. */
    public Handler handler;

    /** Indicator whether a request is currently running to load the set with email addresses.*/
    boolean loading = false;

    /** Message id that triggers a load. */
    private final int loadMessageId = 1;

    /** Client to send API requests to. */
    MeetingRequests requests;

    /**
     * Consecutive timeouts since the last successful load. Success resets it to 0, and from 10 on
     * a timeout gives up at once.
     */
    int retryCount;

    /**
     * Create an instance of this object for the lifetime of the application.
     *
     * @param context the application context is extracted from the passed context, so
     *                provide the highest-level context possible to avoid leaking temporary
     *                contexts.
     */
    private InstameetUsersCache(final Context context) {
        // Only the application context is kept, so the long-lived singleton holds no activity.
        this.context = context.getApplicationContext();
        // The handler is created without a Looper argument, so it binds to the current thread's
        // looper. The first getInstance must run on a thread that has one.
        handler = new UsersCacheHandler(this);
        // The application object must be an InstameetApplication, or this cast throws.
        requests = ((InstameetApplication) this.context).getWebClient();
    }

    /**
     * Get the singleton instance of this object. This method ensures that subsequent calls to
     * access the instance work with the same instance.
     *
     * @return the instance of this object.
     */
    public static InstameetUsersCache getInstance(final Context context) {
        // Creation takes no lock. Make the first call from the main thread so only one instance is
        // ever made.
        if (instance == null) {
            instance = new InstameetUsersCache(context);
        }
        return instance;
    }

    /**
     * Get the set with all users that are using the instameet-app. This method must be called from
     * the main thread.
     *
     * @return the set of user emails. It will be empty until the load callback has been invoked.
     */
    public Set<String> getInstameetUsers() {
        // The returned set is the live set, not a copy. Successful loads add to it, so read it
        // only on the main thread.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException("InstameetUsersCache.requestLoad can only be called on the main thread");
        }
        return users;
    }
}
