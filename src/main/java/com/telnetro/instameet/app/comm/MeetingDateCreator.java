/*
 * Parcelable creator that rebuilds MeetingResponse.MeetingDate instances from a Parcel and
 * allocates arrays of them of the requested size.
 */
package com.telnetro.instameet.app.comm;

import android.os.Parcel;
import android.os.Parcelable;

final class MeetingDateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new MeetingResponse.MeetingDate(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new MeetingResponse.MeetingDate[size];
    }
}
