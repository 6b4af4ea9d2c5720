/*
 * Shows an AlertDialog built from resource ids passed in its arguments and forwards every button
 * click to an optional listener. onCreate copies the ids from the Bundle before onCreateDialog
 * uses them, and a zero id means that part is not added.
 */
package com.telnetro.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public final class AlertDialogFragment extends DialogFragment implements DialogInterface.OnClickListener, Dismissible {

	private int titleResId;
	private int messageResId;
	private int positiveButtonResId;
	private int neutralButtonResId;
	private int negativeButtonResId;

	/**
	 * Assigned directly by the caller; when it is null, clicks are simply ignored here.
	 */
	public DialogClickListener listener;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (listener != null) {
			// Passes this fragment as the Dismissible, which DialogFragment's dismiss satisfies,
			// and passes which, the DialogInterface button constant.
			listener.onButtonClick(this, which);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Expects arguments set as AlertDialogBuilder sets them; a missing key falls back to 0,
		// which means absent.
		Bundle arguments = getArguments();
		titleResId = arguments.getInt("titleResId", 0);
		messageResId = arguments.getInt("messageResId", 0);
		positiveButtonResId = arguments.getInt("positiveButtonResId", 0);
		neutralButtonResId = arguments.getInt("neutralButtonResId", 0);
		negativeButtonResId = arguments.getInt("negativeButtonResId", 0);

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Activity activity = getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (titleResId != 0) {
			builder.setTitle(titleResId);
		}
		if (messageResId != 0) {
			builder.setMessage(messageResId);
		}
		if (positiveButtonResId != 0) {
			builder.setPositiveButton(positiveButtonResId, this);
		}
		if (neutralButtonResId != 0) {
			builder.setNeutralButton(neutralButtonResId, this);
		}
		if (negativeButtonResId != 0) {
			builder.setNegativeButton(negativeButtonResId, this);
		}

		// Buttons get this fragment as their listener, so onClick receives every click.
		AlertDialog dialog = builder.create();
		return dialog;
	}
}
