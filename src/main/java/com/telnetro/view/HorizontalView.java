/*
 * Splits the width inside the padding evenly among all children, measuring each at exactly its
 * column width while the parent's height spec shapes its height, then places the children side by
 * side. onMeasure and onLayout each work out the column width with the same formula, so changing
 * one without the other would lay children out at widths they were not measured for.
 */
package com.telnetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right in columns of equal width, each as high as the view less
 * its padding. The view is as wide as its parent allows; without a fixed height it takes the
 * tallest child's.
 */
public class HorizontalView extends ViewGroup {

    public HorizontalView(Context context) {
        super(context);
    }

    public HorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An EXACTLY or AT_MOST spec gives the spec's size here; only an UNSPECIFIED spec falls
        // back to the suggested minimum.
        final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int count = getChildCount();
        final int verticalPadding = getPaddingTop() + getPaddingBottom();
        // Integer division drops the remainder: 100 px inside the padding with 3 children gives 33
        // px columns and leaves 1 px unused at the right. The zero-child check avoids dividing by
        // zero, and padding wider than the view gives a negative width that the next line clamps
        // to 0.
        final int columnWidth = count == 0 ? 0 : (width - getPaddingLeft() - getPaddingRight()) / count;
        final int columnSpec = MeasureSpec.makeMeasureSpec(Math.max(columnWidth, 0), MeasureSpec.EXACTLY);

        int childHeight = 0;
        // Gone children are measured too, and each takes a column like any other.
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            child.measure(columnSpec, getChildMeasureSpec(heightMeasureSpec, verticalPadding,
                    child.getLayoutParams().height));
            childHeight = Math.max(childHeight, child.getMeasuredHeight());
        }
        // resolveSize keeps an EXACTLY height, caps the tallest child plus padding at an AT_MOST
        // limit, and uses that value as it is when the height is unspecified.
        final int height = resolveSize(Math.max(childHeight + verticalPadding, getSuggestedMinimumHeight()),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        if (count == 0) {
            return;
        }
        final int columnWidth = (r - l - getPaddingLeft() - getPaddingRight()) / count;
        final int top = getPaddingTop();
        // Every child is stretched from the top padding to the bottom padding, whatever height it
        // measured to.
        final int bottom = b - t - getPaddingBottom();
        int left = getPaddingLeft();
        for (int i = 0; i < count; i++) {
            getChildAt(i).layout(left, top, left + columnWidth, bottom);
            left += columnWidth;
        }
    }
}
