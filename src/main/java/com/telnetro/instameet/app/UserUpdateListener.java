/*
 * Reset listener that only writes verbose log lines, one on reset and one on error, dropping the
 * error's code and description.
 */
package com.telnetro.instameet.app;

import android.util.Log;

import com.telnetro.instameet.app.comm.ResetListener;

final class UserUpdateListener implements ResetListener {
    final InstameetActivity activity;

    UserUpdateListener(final InstameetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReset() {
        Log.v("InstameetActivity", "onUserUpdated");
    }

    @Override
    public void onError(final int code, final String description) {
        Log.v("InstameetActivity", "error updating user");
    }
}
