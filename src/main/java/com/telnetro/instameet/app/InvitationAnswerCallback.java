/*
 * One handler for both halves of an invitation answer, the web request and the socket call: every
 * success path (onReady, onDismissed, onSuccess) ends in onSuccess, which calls subscribe on the
 * activity's notification drawer, and every failure shows a short toast. The same instance is
 * handed to both calls, so one answer can trigger two subscribes or two toasts.
 */
package com.telnetro.instameet.app;

import android.widget.Toast;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.comm.DismissListener;
import com.telnetro.instameet.app.comm.EmptyResultListener;
import com.telnetro.instameet.app.comm.ReadyListener;

/**
 * The server took the answer to an invitation: the drawer lists the invitations left.
 */
final class InvitationAnswerCallback implements ReadyListener, EmptyResultListener, DismissListener {
    final InstameetActivity activity;

    InvitationAnswerCallback(final InstameetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReady() {
        onSuccess();
    }

    @Override
    public void onDismissed() {
        onSuccess();
    }

    @Override
    public void onSuccess() {
        activity.notificationDrawer.subscribe();
    }

    @Override
    public void onError(final int code, final String message) {
        Toast.makeText(activity, R.string.error_answering, Toast.LENGTH_SHORT).show();
    }
}
