/*
 * Parcelable creator that rebuilds calendar blocks from a parcel through the block's Parcel
 * constructor and makes typed arrays of them.
 */
package com.telnetro.instameet.app;

import android.os.Parcel;
import android.os.Parcelable;

final class CalendarBlockCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(final Parcel source) {
        return new InstameetActivity.CalendarBlock(source);
    }

    @Override
    public Object[] newArray(final int size) {
        return new InstameetActivity.CalendarBlock[size];
    }

}
