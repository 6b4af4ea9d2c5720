/*
 * A ViewGroup that holds a single content child, optionally inflated from android:layout, with
 * drawables painted at its left and right edges, and it keeps a checked state that those drawables
 * reflect. onMeasure computes three rectangles through layoutContent, onLayout places the child in
 * contentBounds, and dispatchDraw paints the drawables in their bounds over the children.
 * setChecked refreshes the drawable state, so onCreateDrawableState adds state_checked and
 * drawableStateChanged pushes that state to both drawables.
 */
package com.telnetro.android;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

/**
 * A checkable layout with an optional drawable on the left and on the right of
 * its single content child.
 */
public class CheckableLayout extends ViewGroup implements Checkable
{
	/**
	 * These three rectangles are computed during measuring and reused by layout, drawing and
	 * invalidation.
	 */
	private final Rect leftBounds = new Rect();
	private final Rect rightBounds = new Rect();
	private final Rect contentBounds = new Rect();
	private int contentLayoutId;
	private Drawable leftDrawable;
	private Drawable rightDrawable;
	/**
	 * Gap in pixels between each drawable and the content; it is a float and is truncated when
	 * bounds are computed.
	 */
	private float drawablePadding;
	boolean checked;

	private static final int[] CHECKED_STATE_SET = new int[] {
			android.R.attr.state_checked
	};

	public CheckableLayout(Context context) {
		this(context, null);
	}

	public CheckableLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CheckableLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// With no XML attributes, the view starts with no drawables and no content layout.
		if (attrs != null) {
			Theme theme = context.getTheme();
			TypedArray appearance = theme.obtainStyledAttributes(
					attrs, CheckableLayoutAttrs.CheckableLayout, defStyle, 0);
			try {
				contentLayoutId = appearance.getResourceId(
						CheckableLayoutAttrs.CheckableLayout_android_layout, 0);
				leftDrawable = appearance.getDrawable(
						CheckableLayoutAttrs.CheckableLayout_android_drawableLeft);
				rightDrawable = appearance.getDrawable(
						CheckableLayoutAttrs.CheckableLayout_android_drawableRight);
				drawablePadding = appearance.getDimension(
						CheckableLayoutAttrs.CheckableLayout_android_drawablePadding, 0F);
			}
			finally {
				appearance.recycle();
			}

			// Registering as callback routes the drawables' redraw requests to invalidateDrawable.
			if (leftDrawable != null) { leftDrawable.setCallback(this); }
			if (rightDrawable != null) { rightDrawable.setCallback(this); }

			if (contentLayoutId != 0) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				// Attaches the inflated view as the content child, which is always read as child
				// 0.
				inflater.inflate(contentLayoutId, this, true);
			}
		}
	}

	/**
	 * Drawables are centred vertically in the full height, ignoring vertical padding; height 48
	 * with a 24px drawable gives top 12. Example: paddingLeft 8, left drawable 24 wide,
	 * drawablePadding 4 gives leftBounds.right 32 and contentLeft 36.
	 */
	private void layoutContent(int width, int height) {
		final int paddingTop = getPaddingTop();
		final int paddingLeft = getPaddingLeft();
		final int paddingRight = getPaddingRight();
		final int paddingBottom = getPaddingBottom();

		if (leftDrawable != null) {
			final int dHeight = leftDrawable.getIntrinsicHeight();
			final int dWidth = leftDrawable.getIntrinsicWidth();
			// Centres the drawable vertically; an odd remainder rounds the top down, so height 49
			// with a 24px drawable gives 12.
			final int heightTop = (height - dHeight) / 2;
			leftBounds.set(paddingLeft, heightTop, paddingLeft + dWidth,
					heightTop + dHeight);
		}

		if (rightDrawable != null) {
			final int dHeight = rightDrawable.getIntrinsicHeight();
			final int dWidth = rightDrawable.getIntrinsicWidth();
			final int heightTop = (height - dHeight) / 2;
			rightBounds.set(width - paddingRight - dWidth, heightTop,
					width - paddingRight, heightTop + dHeight);
		}

		final int contentLeft = leftDrawable != null
				? (int) (leftBounds.right + drawablePadding)
				: paddingLeft;

		// The right drawable's width and the padding are taken away from the right edge: width
		// 200, paddingRight 8, a 24px drawable and padding 4 give contentRight 160.
		final int contentRight = rightDrawable != null
				? (int) (width - paddingRight - (rightBounds.width() + drawablePadding))
				: width - paddingRight;

		contentBounds.set(contentLeft, paddingTop,
				contentRight, height - paddingBottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int w = MeasureSpec.getSize(widthMeasureSpec);
		final int h = MeasureSpec.getSize(heightMeasureSpec);
		final int hM = MeasureSpec.getMode(heightMeasureSpec);

		// With no height constraint, the height comes from the child: bounds are first computed
		// with height 0 only to get the content width.
		if (hM == MeasureSpec.UNSPECIFIED) {
			final int top = getPaddingTop();
			final int bottom = getPaddingBottom();
			final int maxContentHeight = Math.max(0, 0);

			layoutContent(w, maxContentHeight);

			if (getChildCount() > 0) {
				View view = getChildAt(0);
				// The child gets the exact content width and an unconstrained height, and the
				// view's height is that height plus vertical padding.
				view.measure(MeasureSpec.makeMeasureSpec(contentBounds.width(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				setMeasuredDimension(w, top + bottom + view.getMeasuredHeight());
			} else {
				final float density = getResources().getDisplayMetrics().density;
				setMeasuredDimension(w, maxContentHeight);
			}

			// Recomputed with the final size so the drawables are centred and contentBounds has
			// the real height.
			layoutContent(getMeasuredWidth(), getMeasuredHeight());
		}
		else {
			// For EXACTLY and AT_MOST alike, the given size is used as is, and the child is forced
			// to fill contentBounds.
			layoutContent(w, h);

			setMeasuredDimension(w, h);
			if (getChildCount() > 0) {
				View view = getChildAt(0);
				int childWidth = contentBounds.width();
				int childHeight = contentBounds.height();
				view.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Uses the contentBounds from the last onMeasure instead of the l, t, r, b arguments.
		if (getChildCount() > 0) {
			getChildAt(0).layout(contentBounds.left, contentBounds.top, contentBounds.right, contentBounds.bottom);
		}
	}

	@Override
	public void invalidateDrawable(Drawable drawable) {
		// Repaints only the rectangle of the drawable that changed.
		if (drawable == leftDrawable) {
			invalidate(leftBounds);
		}
		else if (drawable == rightDrawable) {
			invalidate(rightBounds);
		}
		else {
			super.invalidateDrawable(drawable);
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		int[] state = getDrawableState();
		if (leftDrawable != null) { leftDrawable.setState(state); }
		if (rightDrawable != null) { rightDrawable.setState(state); }
	}

	@Override
	protected void dispatchDraw(android.graphics.Canvas canvas) {
		// The drawables are drawn after the children, so they paint over any overlap.
		super.dispatchDraw(canvas);

		if (leftDrawable != null) {
			leftDrawable.setBounds(leftBounds);
			leftDrawable.draw(canvas);
		}

		if (rightDrawable != null) {
			rightDrawable.setBounds(rightBounds);
			rightDrawable.draw(canvas);
		}
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace)
	{
		final int[] drawableState;
		if (isChecked()) {
			// One extra slot is reserved so state_checked can be merged into the array.
			drawableState = super.onCreateDrawableState(extraSpace + 1);
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		else {
			drawableState = super.onCreateDrawableState(extraSpace);
		}

		return drawableState;
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		// This triggers onCreateDrawableState and then drawableStateChanged, which updates both
		// drawables.
		refreshDrawableState();
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
}
