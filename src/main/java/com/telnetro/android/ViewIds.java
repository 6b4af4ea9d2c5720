/*
 * Holds the view id that ProgressDialogFragment uses to find its image view.
 */
package com.telnetro.android;

public final class ViewIds
{
	public static final int image;

	static {
		image = 2131427397;
	}
}
