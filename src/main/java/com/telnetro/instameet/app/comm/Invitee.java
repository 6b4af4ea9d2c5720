/*
 * Parcelable pair of name and address with a public constructor, so code outside this package can
 * create invitees. writeToParcel writes the name, then the email, and the Parcel constructor reads
 * them back in that order.
 */
package com.telnetro.instameet.app.comm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person invited to a meeting.
 */
public final class Invitee implements Parcelable {
    /**
     * Android looks this field up by name when unparcelling.
     */
    public static final Parcelable.Creator CREATOR = new InviteeCreator();

    public final String name;
    public final String email;

    public Invitee(String name, String email) {
        this.name = name;
        this.email = email;
    }

    Invitee(Parcel in) {
        this(in.readString(), in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(email);
    }
}
