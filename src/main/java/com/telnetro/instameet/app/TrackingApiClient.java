/*
 * Forwards each request call to the wrapped client with its arguments untouched, appends the
 * returned Cancelable to a list the caller supplies, and returns that same object. Weak references
 * keep the list from holding requests reachable; errors, threading and listener calls are left to
 * the delegate.
 */
package com.telnetro.instameet.app;

import com.telnetro.instameet.app.comm.Attendee;
import com.telnetro.instameet.app.comm.Cancelable;
import com.telnetro.instameet.app.comm.CalendarBlockListener;
import com.telnetro.instameet.app.comm.SocialRegistrationListener;
import com.telnetro.instameet.app.comm.CreateMeetingCallback;
import com.telnetro.instameet.app.comm.PasswordResetListener;
import com.telnetro.instameet.app.comm.EmptyResultListener;
import com.telnetro.instameet.app.comm.ItemListListener;
import com.telnetro.instameet.app.comm.ListListener;
import com.telnetro.instameet.app.comm.RecommendationsListener;
import com.telnetro.instameet.app.comm.MeetingRequests;
import com.telnetro.instameet.app.comm.StartMeetingListener;
import com.telnetro.instameet.app.comm.ReadyListener;
import com.telnetro.instameet.app.comm.SetListener;
import com.telnetro.instameet.app.comm.StringListener;
import com.telnetro.instameet.app.comm.TimeSlot;
import com.telnetro.instameet.app.comm.UpdateListener;
import com.telnetro.instameet.app.comm.VoidListener;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.List;

/**
 * Decorator on {@link com.telnetro.instameet.app.comm.MeetingRequests} that records every
 * returned cancelable in a shared list.
 */
final class TrackingApiClient implements MeetingRequests {
    /**
     * The wrapped client; every method here forwards to it exactly once.
     */
    final private MeetingRequests delegate;
    /**
     * Owned by the caller and only appended to here, one entry per request and never pruned; if
     * calls come from more than one thread, the list supplied has to tolerate concurrent adds.
     */
    final private List<WeakReference<Cancelable>> cancelables;

    TrackingApiClient(final List<WeakReference<Cancelable>> cancelables, final MeetingRequests delegate) {
        this.cancelables = cancelables;
        this.delegate = delegate;
    }

    /**
     * Records the handle as a weak reference and hands back the same object, so each forwarding
     * method stays a single return. A null from the delegate is still appended, as a reference
     * that yields null.
     */
    private Cancelable track(final Cancelable cancelable) {
        this.cancelables.add(new WeakReference<>(cancelable));
        return cancelable;
    }

    @Override
    public Cancelable registerUser(final String name, final String email, final String password,
            final String deviceToken, final VoidListener listener) {
        return track(this.delegate.registerUser(name, email, password, deviceToken, listener));
    }

    @Override
    public Cancelable registerSocialUser(final String name, final String email, final String deviceToken,
            final String serviceName, final String serviceHandle, final SocialRegistrationListener listener) {

        // deviceToken, serviceName and serviceHandle are all strings. A reordering here would still
        // compile yet send the wrong values, so the order must match the interface exactly.
        return track(this.delegate.registerSocialUser(name, email, deviceToken, serviceName, serviceHandle, listener));
    }

    @Override
    public final Cancelable loadAttachedAccounts(
            final String userEmail, final ListListener listener) {
        // The only method marked final; as the class itself is final, the modifier changes
        // nothing.
        return track(this.delegate.loadAttachedAccounts(userEmail, listener));
    }

    @Override
    public Cancelable attachEmails(final String userEmail, final List<Attendee> contacts, final ItemListListener listener) {
        return track(this.delegate.attachEmails(userEmail, contacts, listener));
    }

    @Override
    public Cancelable updateUser(final String name, final String oldEmail, final String email, final String password, final String deviceToken, final UpdateListener listener) {
        // oldEmail comes before email; both are strings, so swapping them would compile yet update
        // the wrong address.
        return track(this.delegate.updateUser(name, oldEmail, email, password, deviceToken, listener));
    }

    @Override
    public Cancelable requestPasswordReset(final String userEmail, final PasswordResetListener listener) {
        return track(this.delegate.requestPasswordReset(userEmail, listener));
    }

    @Override
    public Cancelable login(final String email, final String password, final StringListener listener) {
        return track(this.delegate.login(email, password, listener));
    }

    @Override
    public Cancelable joinMeeting(final String key, final String userEmail, final String invitedEmail, final List<TimeSlot> timeslots, final ReadyListener listener) {
        // key, userEmail and invitedEmail are three strings in a row, so their order is fixed by
        // the interface in the same way.
        return track(this.delegate.joinMeeting(key, userEmail, invitedEmail, timeslots, listener));
    }

    @Override
    public Cancelable declineMeeting(final String key, final EmptyResultListener listener) {
        return track(this.delegate.declineMeeting(key, listener));
    }

    @Override
    public Cancelable startMeeting(final String userEmail, final StartMeetingListener listener) {
        return track(this.delegate.startMeeting(userEmail, listener));
    }

    @Override
    public Cancelable requestRecommendations(final String userEmail, final RecommendationsListener listener) {
        return track(this.delegate.requestRecommendations(userEmail, listener));
    }

    @Override
    public Cancelable createMeeting(final String user, final List<InstameetActivity.CalendarBlock> blocks, final InstameetActivity.Meeting.Builder builder, final CreateMeetingCallback listener) {
        // Not the socket client's createMeeting: this one sends calendar blocks and a meeting
        // builder through the request client.
        return track(this.delegate.createMeeting(user, blocks, builder, listener));
    }

    @Override
    public Cancelable requestUserSlots(final String user, final String sioParam, final String endPoint, final CalendarBlockListener listener) {
        // user, sioParam and endPoint are again adjacent strings whose order must follow the
        // interface.
        return track(this.delegate.requestUserSlots(user, sioParam, endPoint, listener));
    }

    @Override
    public Cancelable findInstameetUsers(final Collection<String> emails, final SetListener listener) {
        // The users cache passes its live in-flight set here and clears it when the result or a
        // timeout arrives, so the delegate gets a set that changes after this call.
        return track(delegate.findInstameetUsers(emails, listener));
    }
}
