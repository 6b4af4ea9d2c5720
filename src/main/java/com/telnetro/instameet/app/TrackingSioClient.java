/*
 * Forwards each socket-client call to a wrapped client and, for calls that hand back a Cancelable,
 * appends it to a list the caller supplies before returning it. Entries are weak references, so
 * recording never keeps a call reachable.
 */
package com.telnetro.instameet.app;

import com.telnetro.instameet.app.comm.Cancelable;
import com.telnetro.instameet.app.comm.DoneListener;
import com.telnetro.instameet.app.comm.DismissListener;
import com.telnetro.instameet.app.comm.EventInfoListener;
import com.telnetro.instameet.app.comm.EventsListListener;
import com.telnetro.instameet.app.comm.FinishListener;
import com.telnetro.instameet.app.comm.InstameetSioClient;
import com.telnetro.instameet.app.comm.InviteesListListener;
import com.telnetro.instameet.app.comm.MeetingEventListener;
import com.telnetro.instameet.app.comm.UsersListener;
import com.telnetro.instameet.app.comm.ResetListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Decorator on {@link com.telnetro.instameet.app.comm.InstameetSioClient} that records every
 * returned cancelable in a shared list.
 */
final class TrackingSioClient implements InstameetSioClient {
    /**
     * Only calls that return a Cancelable are tracked. Listener setters, connect, isConnected
     * and disconnect pass straight through untouched.
     */
    final private InstameetSioClient delegate;
    /**
     * Only appended to here, never read or pruned, so references whose calls are gone stay until
     * the list's owner removes them.
     */
    final private List<WeakReference<Cancelable>> cancelables;

    TrackingSioClient(final List<WeakReference<Cancelable>> cancelables, final InstameetSioClient delegate) {
        this.cancelables = cancelables;
        this.delegate = delegate;
    }

    /**
     * Same shape as the request wrapper's helper, which it does not share: wraps the handle weakly
     * and returns the same object, null included.
     */
    private Cancelable track(final Cancelable cancelable) {
        this.cancelables.add(new WeakReference<>(cancelable));
        return cancelable;
    }

    @Override
    public void setInviteesListener(final InviteesListListener listener) {
        this.delegate.setInviteesListener(listener);
    }

    @Override
    public void addEventInfoListener(final EventInfoListener listener) {
        this.delegate.addEventInfoListener(listener);
    }

    @Override
    public void addMeetingEventListener(final MeetingEventListener listener) {
        this.delegate.addMeetingEventListener(listener);
    }

    /**
     * Returns nothing, so unlike the calls below a connection is never recorded and cannot be
     * cancelled through the list; disconnect ends it.
     */
    @Override
    public void connect(final String email, final String sessionId) {
        this.delegate.connect(email, sessionId);
    }

    @Override
    public boolean isConnected() {
        // Read live from the delegate on every call; the next-button handler relies on it to hold
        // navigation while offline when back is allowed.
        return this.delegate.isConnected();
    }

    @Override
    public Cancelable subscribeToEvents(final EventsListListener listener) {
        return track(delegate.subscribeToEvents(listener));
    }

    @Override
    public Cancelable closeRoom(final String userEmail, final boolean firstSession, final FinishListener listener) {
        return track(this.delegate.closeRoom(userEmail, firstSession, listener));
    }

    @Override
    public Cancelable watchMeeting(final String userEmail) {
        // Takes no listener, yet its handle is recorded like every other returning call.
        return track(this.delegate.watchMeeting(userEmail));
    }

    @Override
    public Cancelable createMeeting(final String user, final InstameetActivity.Meeting meeting, final DoneListener cl) {
        return track(this.delegate.createMeeting(user, meeting, cl));
    }

    @Override
    public Cancelable getNearbyUsers(final double lat, final double lon, final UsersListener listener) {
        // Latitude goes before longitude, both doubles, so a swap would compile unnoticed.
        return track(this.delegate.getNearbyUsers(lat, lon, listener));
    }

    @Override
    public Cancelable acceptMeeting(final String userEmail, final String meetingId, final DismissListener listener) {
        return track(this.delegate.acceptMeeting(userEmail, meetingId, listener));
    }

    @Override
    public Cancelable declineMeeting(final String userEmail, final String meetingId, final DismissListener listener) {
        // Unlike the request client's declineMeeting, this one names the user and meeting id and
        // reports through a dismiss listener.
        return track(this.delegate.declineMeeting(userEmail, meetingId, listener));
    }

    @Override
    public void disconnect() {
        this.delegate.disconnect();
    }

    @Override
    public Cancelable updateUser(final String user, final String meetingId, final double lat, final double lon, final ResetListener listener) {
        // Unlike the request client's account update of the same name, this one sends a position
        // for a meeting.
        return track(this.delegate.updateUser(user, meetingId, lat, lon, listener));
    }
}
