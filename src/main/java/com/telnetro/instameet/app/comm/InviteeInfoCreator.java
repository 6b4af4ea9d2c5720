/*
 * Parcelable creator that rebuilds InstameetSioClient.InviteeInfo instances from a Parcel and
 * allocates arrays of them of the requested size.
 */
package com.telnetro.instameet.app.comm;

import android.os.Parcel;
import android.os.Parcelable;

final class InviteeInfoCreator implements Parcelable.Creator{
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new InstameetSioClient.InviteeInfo(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new InstameetSioClient.InviteeInfo[size];
    }
}
