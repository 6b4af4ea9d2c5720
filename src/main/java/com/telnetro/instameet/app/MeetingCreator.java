/*
 * Parcelable creator that rebuilds a meeting from a parcel through its Parcel constructor and
 * makes typed arrays of meetings.
 */
package com.telnetro.instameet.app;

import android.os.Parcel;
import android.os.Parcelable;

final class MeetingCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(final Parcel source) {
        return new InstameetActivity.Meeting(source);
    }

    @Override
    public Object[] newArray(final int size) {
        return new InstameetActivity.Meeting[size];
    }

}
