/*
 * Shows a small dialog with one text field and two buttons, in which the user types an email
 * address to attach. InputDialogClickListener handles the buttons and reads the package-private
 * view fields and the listener. The listener is not stored in the arguments, so the owning
 * fragment sets it when showing the dialog and again after re-creation.
 */
package com.telnetro.instameet.app;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.telnetro.ecal.eventplanner.R;

public final class AddEmailDialog extends DialogFragment {

    EditText emailInput;
    Button negativeButton;
    Button positiveButton;
    EmailInputListener listener;

    public static AddEmailDialog newInstance() {

        AddEmailDialog fragment = new AddEmailDialog();
        Bundle args = new Bundle();
        // The title is passed as a string resource id in the arguments, which the framework keeps
        // when it re-creates the fragment, and onCreateDialog reads it back from there.
        args.putInt("title", R.string.attach_new_email);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_input, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Setup dialog buttons
        emailInput = (EditText) view.findViewById(R.id.input);
        negativeButton = (Button) view.findViewById(R.id.button_negative);
        positiveButton = (Button) view.findViewById(R.id.button_positive);
        InputDialogClickListener clickListener = new InputDialogClickListener(this);
        negativeButton.setOnClickListener(clickListener);
        positiveButton.setOnClickListener(clickListener);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog result = super.onCreateDialog(savedInstanceState);
        Bundle args = getArguments();
        result.setTitle(args.getInt("title"));
        return  result;
    }
}
