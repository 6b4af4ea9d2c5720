/*
 * Holds the layout resource id that ProgressDialogFragment inflates for its content.
 */
package com.telnetro.android;

public final class LayoutIds
{
	public static final int progress_dialog;

	static {
		progress_dialog = 2130903144;
	}
}
