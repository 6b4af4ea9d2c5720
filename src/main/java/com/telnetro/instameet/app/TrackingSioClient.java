package com.telnetro.instameet.app;

import com.telnetro.instameet.app.comm.Cancelable;
import com.telnetro.instameet.app.comm.CompletionListener2;
import com.telnetro.instameet.app.comm.DismissListener;
import com.telnetro.instameet.app.comm.EventInfoListener;
import com.telnetro.instameet.app.comm.EventsListListener;
import com.telnetro.instameet.app.comm.FinishListener;
import com.telnetro.instameet.app.comm.InstameetSioClient;
import com.telnetro.instameet.app.comm.InviteesListListener;
import com.telnetro.instameet.app.comm.MeetingEventListener;
import com.telnetro.instameet.app.comm.MeetingsListener;
import com.telnetro.instameet.app.comm.ResetListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Decorator on {@link com.telnetro.instameet.app.comm.InstameetSioClient} that records every
 * returned cancelable in a shared list.
 */
final class TrackingSioClient implements InstameetSioClient {
    /**
     * Only calls that return a Cancelable are tracked. Listener setters, setSession, isConnected
     * and disconnect pass straight through untouched.
     */
    final private InstameetSioClient delegate;
    /**
     * Shared with whoever created this client and appended to on every request. Entries are never
     * removed here. The references are weak, so a cancelable nobody else holds may be collected,
     * and its entry then yields null.
     */
    final private List<WeakReference<Cancelable>> cancelables;

    TrackingSioClient(final List<WeakReference<Cancelable>> cancelables, final InstameetSioClient delegate) {
        this.cancelables = cancelables;
        this.delegate = delegate;
    }

    /**
     * Returns the same object the delegate gave, so callers can cancel it directly. A null from
     * the delegate is still recorded, as a reference that yields null.
     */
    private Cancelable track(final Cancelable cancelable) {
        this.cancelables.add(new WeakReference<>(cancelable));
        return cancelable;
    }

    @Override
    public void setInviteesListListener(final InviteesListListener listener) {
        this.delegate.setInviteesListListener(listener);
    }

    @Override
    public void setEventInfoListener(final EventInfoListener listener) {
        this.delegate.setEventInfoListener(listener);
    }

    @Override
    public void setMeetingEventListener(final MeetingEventListener listener) {
        this.delegate.setMeetingEventListener(listener);
    }

    @Override
    public void setSession(final String email, final String sessionId) {
        this.delegate.setSession(email, sessionId);
    }

    @Override
    public boolean isConnected() {
        return this.delegate.isConnected();
    }

    @Override
    public Cancelable requestEvents(final EventsListListener listener) {
        // Each call adds one entry, so repeated requests keep growing the shared list.
        return track(delegate.requestEvents(listener));
    }

    @Override
    public Cancelable requestMeetingEvents(final String userEmail, final boolean firstSession, final FinishListener listener) {
        return track(this.delegate.requestMeetingEvents(userEmail, firstSession, listener));
    }

    @Override
    public Cancelable requestCalendar(final String userEmail) {
        return track(this.delegate.requestCalendar(userEmail));
    }

    @Override
    public Cancelable sendMeeting(final String user, final InstameetActivity.Meeting meeting, final CompletionListener2 cl) {
        return track(this.delegate.sendMeeting(user, meeting, cl));
    }

    @Override
    public Cancelable requestNearbyMeetings(final double lat, final double lon, final MeetingsListener listener) {
        return track(this.delegate.requestNearbyMeetings(lat, lon, listener));
    }

    @Override
    public Cancelable deleteMeeting(final String userEmail, final String meetingId, final DismissListener listener) {
        return track(this.delegate.deleteMeeting(userEmail, meetingId, listener));
    }

    @Override
    public Cancelable dismissMeeting(final String userEmail, final String meetingId, final DismissListener listener) {
        return track(this.delegate.dismissMeeting(userEmail, meetingId, listener));
    }

    @Override
    public void disconnect() {
        this.delegate.disconnect();
    }

    @Override
    public Cancelable updateLocation(final String user, final String meetingId, final double lat, final double lon, final ResetListener listener) {
        return track(this.delegate.updateLocation(user, meetingId, lat, lon, listener));
    }
}
