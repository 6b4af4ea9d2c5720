/*
 * Receives each AlertDialogFragment button click, along with the dialog so it can be dismissed.
 */
package com.telnetro.android;

public interface DialogClickListener {
	void onButtonClick(Dismissible dialog, int which);
}
