/*
 * Parcelable creator that rebuilds the fragment's flow state from a parcel and makes typed arrays
 * of it.
 */
package com.telnetro.instameet.app;

import android.os.Parcel;
import android.os.Parcelable;

final class FlowStateCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(final Parcel source) {
        return new InstameetFragment.FlowState(source);
    }

    @Override
    public Object[] newArray(final int size) {
        return new InstameetFragment.FlowState[size];
    }
}
