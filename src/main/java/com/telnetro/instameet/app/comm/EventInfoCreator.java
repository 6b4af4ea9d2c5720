/*
 * Parcelable creator that rebuilds InstameetSioClient.EventInfo objects from a Parcel and
 * allocates arrays of them for unparcelling.
 */
package com.telnetro.instameet.app.comm;

import android.os.Parcel;
import android.os.Parcelable;

final class EventInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new InstameetSioClient.EventInfo(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new InstameetSioClient.EventInfo[size];
    }
}
