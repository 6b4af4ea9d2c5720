/*
 * Holds a meeting parsed from the web server: plain mutable fields for the meeting itself, and two
 * immutable Parcelable types for its recommended dates and each invitee's availability at a date.
 * A date holds its statuses as a typed array, so it can be passed with them in one parcel.
 */
package com.telnetro.instameet.app.comm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A meeting as the web server returns it, with its recommended dates. A missing duration is -1
 * and missing users are null.
 */
public final class MeetingResponse {
    public String title;
    public String description;
    public String location;
    /**
     * Compare against -1 before using it as a length.
     */
    public int duration;
    /**
     * One entry per recommended date, in the order the server listed them.
     */
    public List<MeetingDate> dates;
    public List<MeetingUser> users;

    /**
     * A recommended date: start and end in UTC milliseconds, and each invitee's availability.
     */
    public static final class MeetingDate implements Parcelable {
        /**
         * Android looks this field up by name when unparcelling dates.
         */
        public static final Parcelable.Creator CREATOR = new MeetingDateCreator();

        public final long start;
        public final long end;
        /** The server's score for this date. */
        public final int color;
        public final InviteeAvailability[] statuses;

        /**
         * The score argument is stored in color.
         */
        MeetingDate(long start, long end, int score, InviteeAvailability[] statuses) {
            this.start = start;
            this.end = end;
            this.color = score;
            this.statuses = statuses;
        }

        /**
         * Reads start, end and score, then the typed array through InviteeAvailability's CREATOR,
         * in the order writeToParcel writes them.
         */
        MeetingDate(Parcel in) {
            this(in.readLong(), in.readLong(), in.readInt(),
                    (InviteeAvailability[]) in.createTypedArray(InviteeAvailability.CREATOR));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(start);
            dest.writeLong(end);
            dest.writeInt(color);
            // writeTypedArray writes the length and then each element; a null array is written as
            // length -1 and comes back as null from createTypedArray.
            dest.writeTypedArray(statuses, flags);
        }
    }

    /**
     * An invitee's availability at a date: 0 accepted, 1 unknown, 2 declined.
     */
    public static final class InviteeAvailability implements Parcelable {
        /**
         * Used by MeetingDate's Parcel constructor to rebuild its statuses array.
         */
        public static final Parcelable.Creator CREATOR = new InviteeAvailabilityCreator();

        public final String name;
        public final String email;
        public final int availability;

        InviteeAvailability(String name, String email, int availability) {
            this.name = name;
            this.email = email;
            this.availability = availability;
        }

        /**
         * Reads name, email, then availability, in writeToParcel's order.
         */
        InviteeAvailability(Parcel in) {
            this(in.readString(), in.readString(), in.readInt());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(email);
            dest.writeInt(availability);
        }
    }
}
