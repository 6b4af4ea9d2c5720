/*
 * Parcelable creator that rebuilds a meeting builder from a parcel through its Parcel constructor
 * and makes typed arrays of builders.
 */
package com.telnetro.instameet.app;

import android.os.Parcel;
import android.os.Parcelable;

final class MeetingBuilderCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(final Parcel source) {
        return new InstameetActivity.Meeting.Builder(source);
    }

    @Override
    public Object[] newArray(final int size) {
        return new InstameetActivity.Meeting.Builder[size];
    }

}
