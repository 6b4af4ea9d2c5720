/*
 * Parcelable creator that rebuilds MeetingResponse.InviteeAvailability instances from a Parcel and
 * allocates arrays of them of the requested size.
 */
package com.telnetro.instameet.app.comm;

import android.os.Parcel;
import android.os.Parcelable;

final class InviteeAvailabilityCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new MeetingResponse.InviteeAvailability(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new MeetingResponse.InviteeAvailability[size];
    }
}
