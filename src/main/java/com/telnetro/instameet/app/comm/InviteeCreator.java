/*
 * Parcelable creator that rebuilds Invitee instances from a Parcel and allocates Invitee arrays of
 * the requested size.
 */
package com.telnetro.instameet.app.comm;

import android.os.Parcel;
import android.os.Parcelable;

final class InviteeCreator implements Parcelable.Creator{
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new Invitee(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Invitee[size];
    }
}
