/*
 * Lists the attributes read by CheckableLayout and each one's position in that array; every index
 * constant must match its attribute's place in the array, so the two change together.
 */
package com.telnetro.android;

public final class CheckableLayoutAttrs
{
	public static final int CheckableLayout_android_drawableLeft = 1;
	public static final int CheckableLayout_android_drawablePadding = 3;
	public static final int CheckableLayout_android_drawableRight = 2;
	public static final int CheckableLayout_android_layout = 0;
	public static final int[] CheckableLayout = new int[] {
			android.R.attr.layout,
			android.R.attr.drawableLeft,
			android.R.attr.drawableRight,
			android.R.attr.drawablePadding
	};
}
