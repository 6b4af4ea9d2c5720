package com.telnetro.instameet.app.comm;

import com.telnetro.instameet.app.InstameetActivity;

import java.util.Collection;
import java.util.List;

/**
 * Requests to the web server (passport and api). Every call returns at once; the reply reaches the
 * listener on the main thread. The returned handle cancels the request; it is null only when the
 * request could not be built.
 */
public interface MeetingRequests {

    /** Logs a user in; the listener gets the user's name. */
    Cancelable login(String email, String password, StringListener listener);

    /** Registers a user with e-mail and password; deviceToken may be null. */
    Cancelable registerUser(String name, String email, String password, String deviceToken, VoidListener listener);

    /** Registers a user signed in with a social service; deviceToken may be null. */
    Cancelable registerSocialUser(String name, String email, String deviceToken, String serviceName, String serviceHandle,
            SocialRegistrationListener listener);

    /** Asks the web server to send a password reset mail. */
    Cancelable requestPasswordReset(String email, PasswordResetListener listener);

    /** Updates the user's name, e-mail, password and device token. */
    Cancelable updateUser(String name, String oldEmail, String email, String password, String deviceToken,
            UpdateListener listener);

    /** Finds which of the given addresses belong to users of the app. */
    Cancelable findInstameetUsers(Collection<String> emails, SetListener listener);

    /** Loads the accounts attached to the given address. */
    Cancelable loadAttachedAccounts(String email, ListListener listener);

    /** Attaches the given addresses to the user's account. */
    Cancelable attachEmails(String email, List<Attendee> accounts, ItemListListener listener);

    /** Creates the builder's meeting, with the owner's busy blocks, on the web server. */
    Cancelable createMeeting(String ownerEmail, List<InstameetActivity.CalendarBlock> blocks,
            InstameetActivity.Meeting.Builder builder, CreateMeetingCallback listener);

    /** Loads an invitee's busy blocks for a meeting; afterDate may be null. */
    Cancelable requestUserSlots(String key, String email, String afterDate, CalendarBlockListener listener);

    /** Loads a meeting's recommended dates. */
    Cancelable requestRecommendations(String key, RecommendationsListener listener);

    /** Starts a meeting and loads it with its recommended dates. */
    Cancelable startMeeting(String key, StartMeetingListener listener);

    /** Joins a meeting as an invitee, sending the invitee's busy time slots. */
    Cancelable joinMeeting(String key, String myEmail, String invitedEmail, List<TimeSlot> slots,
            ReadyListener listener);

    /** Declines a meeting. */
    Cancelable declineMeeting(String key, EmptyResultListener listener);
}
