/*
 * Gathers resource ids for a dialog's title, message and buttons, stores them in a Bundle under
 * fixed keys, and shows a new AlertDialogFragment that reads the same keys back in its onCreate. A
 * zero id leaves that part out of the dialog.
 */
package com.telnetro.android;

import android.app.FragmentManager;
import android.os.Bundle;

public final class AlertDialogBuilder {

	public int positiveButtonResId;
	public int negativeButtonResId;
	public int titleResId;
	private int neutralButtonResId;
	private int messageResId;

	public AlertDialogBuilder(int messageResId) {
		this.messageResId = messageResId;
	}

	public AlertDialogFragment show(FragmentManager fragmentManager, String tag) {
		AlertDialogFragment fragment = new AlertDialogFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("titleResId", this.titleResId);
		arguments.putInt("messageResId", this.messageResId);
		arguments.putInt("positiveButtonResId", this.positiveButtonResId);
		arguments.putInt("neutralButtonResId", this.neutralButtonResId);
		arguments.putInt("negativeButtonResId", this.negativeButtonResId);

		// The arguments have to be set before show, because the fragment reads them once it is
		// added.
		fragment.setArguments(arguments);

		fragment.show(fragmentManager, tag);

		return fragment;
	}
}
