/*
 * Measures itself as a square whose side is the smaller of the offered width and height. Every
 * child is forced to that same square and centered.
 */
package com.telnetro.instameet.app.host;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SquareLayout extends FrameLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes are read and the spec modes are ignored, so an UNSPECIFIED spec with size
        // 0 also gets the fallback.
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = wSize, height = hSize;

        // fall back to 100dp when no size is given
        switch (wSize) {
            case 0:
                width = (int)(100 * getResources().getDisplayMetrics().density);
                break;
            default:
                break;
        }

        switch (hSize) {
            case 0:
                height = (int)(100 * getResources().getDisplayMetrics().density);
                break;
            default:
                break;
        }

        // With density 2, width 0 and height 300, the width becomes 200 px and the square is 200
        // by 200.
        final int dim = Math.min(height, width);

        setMeasuredDimension(dim, dim);


        final int widthSpec = MeasureSpec.makeMeasureSpec(dim, MeasureSpec.EXACTLY);
        final int childCount = getChildCount();

        for (int i = 0; i < childCount; ++i) {
            View c = getChildAt(i);

            // The same exact spec is used for both axes, so each child is asked to be dim by dim.
            c.measure(widthSpec, widthSpec);

        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View c = getChildAt(i);

            int cHeight = c.getMeasuredHeight();
            int cWidth = c.getMeasuredWidth();

            int usedHeight = getMeasuredHeight();
            int usedWidth = getMeasuredWidth();

            // The centering offsets are 0 when a child accepted the square and only matter if a
            // child measured itself differently.
            int xPadding = (usedWidth - cWidth) / 2;

            int yPadding = (usedHeight - cHeight) / 2;

            c.layout(xPadding, yPadding, xPadding + cWidth, yPadding + cHeight);

        }

    }
}
