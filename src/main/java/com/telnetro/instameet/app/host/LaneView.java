/*
 * Draws one invitee's calendar blocks as filled rectangles in a single lane, each labelled with
 * its text and placed vertically by its start and end within rangeStart to rangeEnd. Blocks come
 * from a MeetingDataProvider: onBlocksChanged ignores other invitees, fetches this invitee's
 * blocks for the range and hands them to setBlocksForCurrentDay. That method runs layoutBlocks,
 * which runs layoutTexts, and then invalidates. Registration with the provider follows the
 * attached flag, and on attach the view pulls its blocks once so it picks up changes made while
 * detached. Text color follows the drawable state through a ColorStateList.
 */
package com.telnetro.instameet.app.host;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.InstameetActivity;

import java.util.List;

public class LaneView extends FrameLayout implements SelectionSource {

    /**
     * True between onAttachedToWindow and onDetachedFromWindow; setBlockProvider registers right
     * away only while it is set.
     */
    boolean attached;

    private List<InstameetActivity.CalendarBlock> blocks;
    /**
     * Parallel to blocks: bounds and label layouts share its index and are resized to its length.
     */
    private Rect[] blockBounds;
    private Layout[] blockLayouts;

    private TextPaint textPaint;
    private ColorStateList textColors;
    private float textSize;

    private int blockColor;
    private int textPadding;
    private String inviteeEmail;
    private MeetingDataProvider blockProvider;

    /**
     * Visible time range; rangeEnd minus rangeStart is cast to int, so the span must fit in an
     * int.
     */
    long rangeStart;
    long rangeEnd;

    private int currentJulianDay;
    Paint paint = new Paint();

    public LaneView(Context context) {
        super(context);

        applyAttributes(null, 0);
    }

    public LaneView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(attrs, 0);
    }

    public LaneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyAttributes(attrs, defStyle);
    }

    private void applyAttributes(AttributeSet attrs, int defStyle) {
        Resources resources = getContext().getResources();

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LaneView, defStyle, 0);

        // Without the attribute the field keeps its current value, which is 0 at this point.
        blockColor = a.getColor(R.styleable.LaneView_laneBlockColor, blockColor);

        textColors = a.getColorStateList(R.styleable.LaneView_android_textColor);
        textSize = a.getDimension(R.styleable.LaneView_android_textSize, resources.getDimension(R.dimen.font_small));

        a.recycle();

        // Label inset of 2dp, for example 4 pixels at density 2.0.
        textPadding = (int) (2 /* dp */ * resources.getDisplayMetrics().density);

        setWillNotDraw(false);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Text color depends on the drawable state, so the label layouts are rebuilt when that
        // state changes.
        layoutTexts();
    }

    public void setBlocksForCurrentDay(List<InstameetActivity.CalendarBlock> blocks) {
        this.blocks = blocks;
        layoutBlocks();
        // requestLayout and invalidate both follow the recalculation so the new blocks are sized
        // and painted.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutBlocks();
    }

    private void layoutBlocks() {
        final int count = blocks == null ? 0 : blocks.size();

        // The array is replaced only when the block count changes, and its existing Rect objects
        // are reused.
        if (blockBounds == null || blockBounds.length != count) {
            blockBounds = new Rect[count];
        }

        final int timeWindowSize = (int) (rangeEnd - rangeStart);

        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();
        final int heightMinusPadding = getHeight() - (paddingTop + paddingBottom);

        final int widthMinusPadding = getWidth() - getPaddingLeft() - getPaddingRight();

        for (int i = 0; i < count; i++) {
            InstameetActivity.CalendarBlock block = blocks.get(i);

            Rect bounds = blockBounds[i];

            long start = block.start;
            long end = block.end;

            if (bounds == null) {
                blockBounds[i] = bounds = new Rect();
            }

            // Clamp blocks starting before the visible range to the top
            final int yOffset1 = (int) (start - rangeStart);
            // Example: with a range of 36,000,000, 500 pixels inside the padding and paddingTop
            // 10, a block starting 7,200,000 after rangeStart gets top 110, and one starting
            // before rangeStart is clamped to 10.
            if (yOffset1 <= 0) {
                bounds.top = paddingTop;
            }
            else {
                bounds.top = (int) ((yOffset1 / (float) timeWindowSize) * heightMinusPadding) + paddingTop;
            }

            // Clamp blocks ending after the visible range to the bottom
            final int yOffset2 = (int) (end - rangeStart);
            // A block ending past rangeEnd is clamped to the bottom inner edge, 510 in the example
            // above.
            if (yOffset2 > timeWindowSize) {
                bounds.bottom = heightMinusPadding + paddingTop;
            }
            else {
                bounds.bottom = (int) ((yOffset2 / (float) timeWindowSize) * heightMinusPadding) + paddingTop;
            }

            final int paddingLeft = getPaddingLeft();
            final int paddingRight = getPaddingRight();

            // Blocks always span the full inner width.
            final int left = paddingLeft;
            final int right = getWidth() - paddingRight;

            bounds.left = left;
            bounds.right = right;
        }

        layoutTexts();
    }

    private void layoutTexts() {
        final int count = blocks == null ? 0 : blocks.size();

        if (blockLayouts == null || blockLayouts.length != count) {
            blockLayouts = new Layout[count];
        }

        // Created on first use and reused afterwards.
        if (textPaint == null) {
            textPaint = new TextPaint();
        }

        final TextPaint paint = textPaint;
        paint.setFlags(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.LEFT);

        final int[] drawableState = getDrawableState();
        // The color comes from textColors for the current state, or black if no entry matches.
        final int textColor = textColors.getColorForState(drawableState, 0xFF000000);

        paint.setColor(textColor);
        paint.setTextSize(textSize);

        // Labels wrap to the inner width; buildLayout returns null when the padding exceeds the
        // width, and those blocks draw without text.
        final int textLayoutWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        for (int i = 0; i < count; i++) {
            InstameetActivity.CalendarBlock block = blocks.get(i);
            String textToDraw = block.label;
            if (textToDraw != null) {
                blockLayouts[i] = InviteesStatusView.buildLayout(paint, textLayoutWidth, textToDraw);
            } else {
                // A block with a null label drops the layout an earlier block left in its slot.
                blockLayouts[i] = null;
            }
        }

        // Only the block rectangles are invalidated, not the whole view.
        invalidateBlocks();
    }

    private void invalidateBlocks() {
        final int count = blockBounds == null ? 0 : blockBounds.length;
        for (int i = 0; i < count; i++) {
            invalidate(blockBounds[i]);
        }
    }

    public void setCurrentJulianDay(int julianDay) {
        this.currentJulianDay = julianDay;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /*
         * Start by drawing the blocks
         */
        if (blockBounds != null) {
            paint.setColor(blockColor);

            final int count = blockBounds.length;
            // Blocks are painted in list order, so a later block covers an earlier one where they
            // overlap; each label sits at its block's top-left corner, inset by textPadding.
            for (int i = 0; i < count; i++) {
                final Rect rect = blockBounds[i];
                canvas.drawRect(rect, paint);

                final Layout layout = blockLayouts[i];

                if (layout != null) {
                    InviteesStatusView.drawLayout(canvas, layout, rect.left, rect.top, textPadding);
                }
            }
        }
    }

    public void setBlockColor(int blockColor) {
        // Redraws only when the color actually changes.
        if (this.blockColor != blockColor) {
            this.blockColor = blockColor;
            invalidate();
        }
    }

    public int getBlockColor() {
        return blockColor;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (blockProvider != null) {
            blockProvider.addObserver(this);

            // Pulls the current blocks right away so that changes missed while detached show up.
            onBlocksChanged(inviteeEmail, blockProvider);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        if (blockProvider != null) {
            blockProvider.removeObserver(this);
        }
    }

    public void setInviteeEmail(String inviteeEmail) {
        this.inviteeEmail = inviteeEmail;
    }

    public void setBlockProvider(MeetingDataProvider blockProvider) {
        if (this.blockProvider != null) {
            this.blockProvider.removeObserver(this);
        }

        this.blockProvider = blockProvider;

        // While detached, the new provider is only stored and onAttachedToWindow registers it.
        // Blocks load here only if setInviteeEmail was called first.
        if (attached && this.blockProvider != null) {
            this.blockProvider.addObserver(this);

            if (this.inviteeEmail != null) {
                List<InstameetActivity.CalendarBlock> blocks = blockProvider.getCalendarBlocks(rangeStart, rangeEnd, inviteeEmail);
                setBlocksForCurrentDay(blocks);
            }
        }
    }

    @Override
    public final void onBlocksChanged(String inviteeEmail, MeetingDataProvider list) {
        // TextUtils.equals treats two nulls as equal, so a lane without an email reacts to
        // notifications that carry a null email.
        if (TextUtils.equals(inviteeEmail, this.inviteeEmail)) {
            List<InstameetActivity.CalendarBlock> blocks = list.getCalendarBlocks(rangeStart, rangeEnd, inviteeEmail);
            setBlocksForCurrentDay(blocks);
        }
    }

    @Override
    public final void onRecommendationsChanged(MeetingDataProvider list) {
        // Nothing
    }

}
