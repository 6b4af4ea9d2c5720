/*
 * Socket side of the meeting service: the app connects once as a user, registers listeners for
 * pushed invitations, meeting state and invitee answers, and issues meeting calls that each return
 * a handle for cancelling. The two nested Parcelable types carry invitations and answers between
 * components. Each writes its fields in a fixed order that its Parcel constructor reads back, and
 * each defines equality on the fields that identify it, so duplicates collapse in sets and maps.
 */
package com.telnetro.instameet.app.comm;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telnetro.instameet.app.InstameetActivity;

/**
 * Client of the meeting event server. Calls made before the user has joined are queued and sent
 * once the server confirms the join. Replies and server events reach the listeners on the main
 * thread.
 */
public interface InstameetSioClient {

    /** Connects and joins as the given user; does nothing while connected or connecting. */
    void connect(String name, String email);

    /** True once the server has confirmed the join. */
    boolean isConnected();

    /**
     * Ends the session begun by connect.
     */
    void disconnect();

    /**
     * Listeners are added, never replaced, and this interface offers no way to remove one.
     */
    void addMeetingEventListener(MeetingEventListener listener);

    /** Receives invitations and cancelled meetings. */
    void addEventInfoListener(EventInfoListener listener);

    /** Receives the invitees' answers of the host's meeting; held weakly. */
    void setInviteesListener(InviteesListListener listener);

    /** Lists the user's open invitations; every later list for this request reaches the listener too. */
    Cancelable subscribeToEvents(EventsListListener listener);

    /** Asks for the status of a meeting, whose updates then reach the invitees listener. */
    Cancelable watchMeeting(String key);

    /**
     * The key names the meeting on the server; the listener's success carries no value.
     */
    Cancelable createMeeting(String key, InstameetActivity.Meeting meeting, DoneListener listener);

    /** Finishes a meeting, or cancels it when cancel is true. */
    Cancelable closeRoom(String key, boolean cancel, FinishListener listener);

    /**
     * Sends the user's position together with the profile; the reply reaches the ResetListener.
     */
    Cancelable updateUser(String name, String email, double latitude, double longitude, ResetListener listener);

    Cancelable getNearbyUsers(double latitude, double longitude, UsersListener listener);

    /**
     * InvitationAnswerListener calls this next to the web server's joinMeeting, passing the stored
     * user address and one shared callback.
     */
    Cancelable acceptMeeting(String key, String inviteEmail, DismissListener listener);

    /**
     * Paired with the web server's declineMeeting in the same way as acceptMeeting is paired with
     * joinMeeting.
     */
    Cancelable declineMeeting(String key, String inviteEmail, DismissListener listener);

    /**
     * An invitation to a meeting. Months are zero-based.
     */
    public static class EventInfo implements Parcelable {
        /**
         * CREATOR is the static field Android looks up when unparcelling; its type here is the raw
         * Creator.
         */
        public static final Parcelable.Creator CREATOR = new EventInfoCreator();

        /** The meeting key. */
        public final String key;
        public final String inviterName;
        /** The inviter's e-mail address. */
        public final String inviterContact;
        public final String title;
        public final String location;
        public final int duration;
        public final String type;
        /**
         * Only whole days are carried, with no time of day; InvitationDialog turns them into local
         * midnights.
         */
        public final int startYear;
        public final int startMonth;
        public final int startDay;
        public final int endYear;
        public final int endMonth;
        public final int endDay;

        /**
         * Constructors are package-private, so outside code gets instances only from this package
         * or from a parcel.
         */
        EventInfo(String key, String inviterName, String inviterContact, String title, String location,
                int duration, String type, int startYear, int startMonth, int startDay,
                int endYear, int endMonth, int endDay) {
            this.key = key;
            this.inviterName = inviterName;
            this.inviterContact = inviterContact;
            this.title = title;
            this.location = location;
            this.duration = duration;
            this.type = type;
            this.startYear = startYear;
            this.startMonth = startMonth;
            this.startDay = startDay;
            this.endYear = endYear;
            this.endMonth = endMonth;
            this.endDay = endDay;
        }

        /**
         * Reads five strings, the duration int, the type string, then the six date ints, exactly
         * as writeToParcel writes them; a change to either side must be made to both.
         */
        EventInfo(Parcel in) {
            this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readInt(), in.readString(), in.readInt(), in.readInt(), in.readInt(),
                    in.readInt(), in.readInt(), in.readInt());
        }

        static EventInfoBuilder builder() {
            return new EventInfoBuilder();
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so there are no special contents to report.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Strings may be null: Parcel.writeString accepts null and readString returns it.
            dest.writeString(key);
            dest.writeString(inviterName);
            dest.writeString(inviterContact);
            dest.writeString(title);
            dest.writeString(location);
            dest.writeInt(duration);
            dest.writeString(type);
            dest.writeInt(startYear);
            dest.writeInt(startMonth);
            dest.writeInt(startDay);
            dest.writeInt(endYear);
            dest.writeInt(endMonth);
            dest.writeInt(endDay);
        }

        /** Invitations are the same when they are for the same meeting. */
        @Override
        public boolean equals(Object o) {
            // Only the key counts, so two copies of one invitation with different details are
            // equal; two null keys are also equal, since TextUtils.equals pairs two nulls.
            return o instanceof EventInfo && TextUtils.equals(key, ((EventInfo) o).key);
        }

        @Override
        public int hashCode() {
            // Consistent with equals: a null key hashes to 0, and equal keys give equal hashes.
            return key == null ? 0 : key.hashCode();
        }
    }

    /**
     * An invitee of the host's meeting and the invitee's answer: status 0 accepted, 1 pending,
     * 2 declined.
     */
    public static class InviteeInfo implements Parcelable {
        /**
         * The Parcel constructor below must read the fields in the order writeToParcel writes
         * them.
         */
        public static final Parcelable.Creator CREATOR = new InviteeInfoCreator();

        public final String name;
        public final String email;
        /** The address the invitee was invited at. */
        public final String inviteEmail;
        public final int status;

        InviteeInfo(String name, String email, String inviteEmail, int status) {
            this.name = name;
            this.email = email;
            this.inviteEmail = inviteEmail;
            this.status = status;
        }

        /**
         * Reads name, email and inviteEmail, then the status int, in writeToParcel's order.
         */
        InviteeInfo(Parcel in) {
            this(in.readString(), in.readString(), in.readString(), in.readInt());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(email);
            dest.writeString(inviteEmail);
            dest.writeInt(status);
        }

        /** The same invitee with the same answer. */
        @Override
        public boolean equals(Object o) {
            // Name and inviteEmail are ignored, so a set can hold the same invitee twice, once for
            // each answer.
            if (!(o instanceof InviteeInfo)) {
                return false;
            }
            InviteeInfo other = (InviteeInfo) o;
            return TextUtils.equals(email, other.email) && status == other.status;
        }

        @Override
        public int hashCode() {
            // Multiplies the email hash by 31 and adds the status; for example, a null email with
            // status 2 hashes to 2, matching equals, which also ignores name and inviteEmail.
            return (email == null ? 0 : email.hashCode()) * 31 + status;
        }
    }
}
