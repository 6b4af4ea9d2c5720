/*
 * Supplies the drag shadow for the moment chooser, sized to half the view's width and height with
 * the touch point at its centre. For a 200×80 view the shadow is 100×40, touched at (50, 20).
 */
package com.telnetro.instameet.app.host;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

final class MomentDragShadowBuilder extends View.DragShadowBuilder
{
	/**
	 * Static, so each new builder replaces the drawable shared by all instances.
	 */
	private static Drawable background;
	private int halfWidth;
	private int halfHeight;

	public MomentDragShadowBuilder(View view)
	{
		super(view);
		background = new ColorDrawable(0xffcccccc);
	}

	@Override
	public final void onDrawShadow(Canvas canvas)
	{
	}

	@Override
	public final void onProvideShadowMetrics(Point shadowSize, Point touchPoint)
	{
		this.halfWidth = getView().getWidth() / 2;
		this.halfHeight = getView().getHeight() / 2;
		background.setBounds(0, 0, this.halfWidth, this.halfHeight);
		shadowSize.set(this.halfWidth, this.halfHeight);
		touchPoint.set(this.halfWidth / 2, this.halfHeight / 2);
	}
}
