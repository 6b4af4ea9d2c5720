/*
 * Shows a non-cancelable, untitled dialog with sign-in, cancel and register buttons, each given
 * its own click listener that holds this fragment, and keeps the host activity as its
 * ActionListener.
 */
package com.telnetro.instameet.app;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.telnetro.ecal.eventplanner.R;

public final class AccountDialogFragment extends DialogFragment {

    /**
     * Set in onCreate by casting the host activity, so an activity that does not implement
     * ActionListener fails there with a ClassCastException.
     */
    ActionListener callbacks;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // With cancelable off, neither the back key nor a touch outside closes the dialog.
        setCancelable(false);
        super.onCreate(savedInstanceState);
        callbacks = (ActionListener) getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_dialog, container, false);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Button button = (Button)view.findViewById(R.id.popup_sign_in);
        button.setOnClickListener(new SignInClickListener(this));

        button = (Button)view.findViewById(R.id.popup_cancel);
        button.setOnClickListener(new CancelClickListener(this));

        button = (Button)view.findViewById(R.id.popup_register);
        button.setOnClickListener(new RegisterClickListener(this));
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested before the dialog gets its content, which
        // DialogFragment sets later, after onCreateDialog returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
