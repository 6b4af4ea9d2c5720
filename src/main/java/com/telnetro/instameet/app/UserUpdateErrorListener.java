/*
 * Update listener that ignores success and only logs failures under the activity's tag.
 */
package com.telnetro.instameet.app;

import android.util.Log;

import com.telnetro.instameet.app.comm.UpdateListener;

final class UserUpdateErrorListener implements UpdateListener {
    final InstameetActivity activity;

    UserUpdateErrorListener(final InstameetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(final int code, final String description) {
        Log.e(InstameetActivity.TAG, "updating user info: " + code + ", message:" + description);
    }

    @Override
    public void onComplete() {
        // Completion is logged as an error with code -1 and a null description, which shows up as
        // "null" in the message.
        onError(-1, null);
    }
}
