/*
 * Draws a bitmap inside a rounded rectangle by painting a round rect with a BitmapShader. The
 * rectangle follows the drawable's bounds, and alpha and colour filter are applied to the shared
 * Paint.
 */
package com.telnetro.instameet.app.host;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

final class RoundedBitmapDrawable extends Drawable
{
	final HostRefineFragment host;
	
    private final BitmapShader shader;
    private final Paint paint;
    private final float radius;
    private final int inset;
    
    private final RectF bounds = new RectF();

	RoundedBitmapDrawable(HostRefineFragment host, Bitmap image, float radius)
	{
		this.host = host;
		this.radius = radius;
        // CLAMP repeats the edge pixels wherever the rectangle is larger than the bitmap.
        this.shader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setShader(shader);
        this.inset = 0;
	}

	@Override
    protected void onBoundsChange(Rect r)
    {
        super.onBoundsChange(r);
        // Only the bounds' width and height are used and the rect is placed at the origin; with
        // inset 0, 96×96 bounds give a rect from 0 to 96.
        bounds.set(inset, inset, r.width() - inset, r.height() - inset);
    }

	@Override
    public void draw(Canvas canvas)
	{
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }

	@Override
    public int getOpacity()
	{
        // Reported as translucent because the corners outside the rounded rect are left
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }

	@Override
    public void setAlpha(int alpha)
	{
        paint.setAlpha(alpha);
    }

	@Override
    public void setColorFilter(ColorFilter cf)
	{
        paint.setColorFilter(cf);
    }
	
}
