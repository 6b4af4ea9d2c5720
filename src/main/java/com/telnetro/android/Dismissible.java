/*
 * Something that can be closed by calling dismiss, such as AlertDialogFragment.
 */
package com.telnetro.android;

public interface Dismissible {
	void dismiss();
}
