/*
 * Ties an operation to a progress dialog: success resumes the owner's flow and dismisses the
 * dialog, while an error only dismisses it and leaves code and message unused.
 */
package com.telnetro.instameet.app.host;

import android.app.ProgressDialog;

import com.telnetro.instameet.app.comm.FinishListener;

final class ProgressDialogCallback implements FinishListener {
    final HostLobbyFragment owner;
    final ProgressDialog progressDialog;

    ProgressDialogCallback(HostLobbyFragment owner, ProgressDialog progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onFinished() {
        owner.flowState.resumeFlow();
        progressDialog.dismiss();
    }

    @Override
    public void onError(int code, String message) {
        progressDialog.dismiss();
    }

}
