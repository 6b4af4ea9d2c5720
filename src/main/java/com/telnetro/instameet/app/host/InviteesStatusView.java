/*
 * Draws a day column's time grid and overlays recommended meeting slots on top of its children,
 * each as a marker drawable labelled with the "recommended" string. Recommendations come from a
 * MeetingDataProvider that this view observes only while attached. onRecommendationsChanged
 * fetches the dates for julianDay and passes them to setRecommendations, which builds the label
 * layout; layoutMarkers then scales each start and end between rangeStart and rangeEnd. onDraw
 * paints grid lines beneath the children and dispatchDraw paints markers above them, while the
 * static buildLayout and drawLayout also serve LaneView's labels.
 */
package com.telnetro.instameet.app.host;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.comm.MeetingResponse;
import com.telnetro.view.HorizontalView;

import java.util.List;

public class InviteesStatusView extends HorizontalView implements SelectionSource {

    private List<MeetingResponse.MeetingDate> recommendations;

    private Paint linePaint = new Paint();

    private MeetingDataProvider blockProvider;
    /**
     * Day whose meeting dates are requested from the provider; it is set by code outside this
     * class.
     */
    int julianDay;

    /**
     * Time range mapped onto the view's full height; marker positions use the same units as
     * MeetingDate start and end.
     */
    long rangeStart;
    long rangeEnd;
    int firstRow;
    int lastRow;
    /**
     * Number of grid rows that fill the height; onDraw gives each row two lines.
     */
    int rowsPerScreen;

    /*
     *  Marker drawing
     */

    /** The drawable resource id. */
    private int drawableResId = 0;
    /**
     * The drawable drawn behind each recommendation.
     */
    @SuppressWarnings("deprecation")
    private Drawable markerDrawable;
    /**
     * The bounds of each recommendation marker.
     */
    private Rect[] itemBounds;
    /**
     * The resolved colors as computed from the meeting data
     */
    private int[] itemColors;

    /*
     *  Label drawing
     */
    private TextPaint textPaint;
    Layout recommendationLayout;
    private float markerPadding;
    private float textSize;
    private int textColor;

    public InviteesStatusView(Context context) {
        super(context);
        applyAttributes(null, 0);
    }

    public InviteesStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs, 0);
    }

    public InviteesStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs, defStyle);
    }

    @SuppressWarnings("deprecation")
    private void applyAttributes(AttributeSet attrs, int defStyle) {
        // Missing attributes fall back to 14dp black text and 4dp label padding.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.InviteesStatusView, defStyle, 0);

        // With no drawable, markerDrawable stays null and no markers are drawn.
        drawableResId = a.getResourceId(R.styleable.InviteesStatusView_statusMarker, 0);
        if (drawableResId != 0) {
            markerDrawable = getResources().getDrawable(drawableResId);
        }

        final float density = getResources().getDisplayMetrics().density;

        textSize = a.getDimension(R.styleable.InviteesStatusView_statusTextSize, 14 * density);
        textColor = a.getColor(R.styleable.InviteesStatusView_android_textColor, 0xFF000000);
        markerPadding = a.getDimension(R.styleable.InviteesStatusView_statusMarkerPadding, density * 4);

        a.recycle();

        textPaint = new TextPaint();
        textPaint.setFlags(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        // Without this the layout superclass skips onDraw and the grid would not appear.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint linePaint = this.linePaint;
        linePaint.setColor(0xFF444444);
        linePaint.setAntiAlias(true);

        final int left = 0;
        final int right = getWidth() + left;

        canvas.drawLine(left, 1, right, 1, linePaint);

        // Each row is drawn as two halves
        final float rowHeight = getHeight() / (float) (rowsPerScreen * 2);

        float ypos = 0;

        // Rows from firstRow up to but not including lastRow are drawn from the top, with a dark
        // line starting each row and a light gray line at its middle. With a height of 960 and
        // rowsPerScreen 12, each half is 40 pixels, so lines fall at 0, 40, 80 and onward.
        for (int row = firstRow; row < lastRow; row++) {

            linePaint.setColor(0xFF444444);
            canvas.drawLine(left, ypos, right, ypos, linePaint);

            ypos += rowHeight;

            linePaint.setColor(Color.LTGRAY);
            canvas.drawLine(left, ypos, right, ypos, linePaint);

            ypos += rowHeight;
        }

        /*
         * Column lines
         */

        final int count = getChildCount();

        // Column lines use whatever color the paint last had: light gray if any row was drawn,
        // otherwise the dark gray set above. The width is split evenly by child count, so 700
        // pixels and 7 children give lines at x = 1, 101, ..., 601, and any remainder of the
        // integer division stays at the right edge.
        if (count != 0) {
            final int width = getWidth();
            final int columnWidth = width / count;

            final int top = 0;
            final int bottom = getHeight();

            for (int col = 0; col < count; col++) {
                final int xpos = col * columnWidth + 1;

                canvas.drawLine(xpos, top, xpos, bottom, linePaint);
            }
        }
    }

    public void setRecommendations(List<MeetingResponse.MeetingDate> recommendations) {
        // Only a call where both the new and the current list are null is skipped; passing the
        // same list again still rebuilds the label and markers, which onSizeChanged relies on.
        if (recommendations != null || this.recommendations != null) {
            this.recommendations = recommendations;

            String textToDraw = getContext().getString(R.string.recommended);

            // A negative width, before layout or with wide padding, makes buildLayout return null,
            // and markers then draw without a label. onSizeChanged builds it again for the new
            // width.
            int textLayoutWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            recommendationLayout = buildLayout(textPaint, textLayoutWidth, textToDraw);

            layoutMarkers();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The label is built for the width, so it is rebuilt along with the markers.
        setRecommendations(recommendations);
    }

    private void layoutMarkers() {
        // Null and empty lists both clear the markers and redraw, so old markers disappear.
        if (recommendations == null) {
            itemBounds = null;
            itemColors = null;

            invalidate();
            return;
        }

        final int count = recommendations.size();
        if (count == 0) {
            itemBounds = null;
            itemColors = null;

            invalidate();
            return;
        }

        Rect[] rects = itemBounds;

        // The arrays and their Rect objects are reused while the count stays the same, avoiding
        // allocation on each size change.
        if (rects == null || rects.length != count) {
            itemBounds = rects = new Rect[count];
            itemColors = new int[count];
        }

        final int canvasHeight = getHeight();
        final long rangeHours = rangeEnd - rangeStart;
        final int left = 0;
        final int right = getWidth();

        for (int i = 0; i < count; i++) {
            MeetingResponse.MeetingDate recommendation = recommendations.get(i);

            itemColors[i] = recommendation.color;

            final long time1 = recommendation.start;
            final long time2 = recommendation.end;
            final long durationMillis = time2 - time1;
            final long offsetMillis = time1 - rangeStart;

            // Positions scale linearly with no clamping: with 36,000,000 between rangeStart and
            // rangeEnd and a height of 1000, a slot starting 3,600,000 after rangeStart and
            // lasting 3,600,000 gets top 100 and bottom 200. Slots outside the range land outside
            // the view.
            final int top = (int) (offsetMillis / (float) rangeHours * canvasHeight);
            final int bottom = (int) ((durationMillis + offsetMillis) / (float) rangeHours * canvasHeight);

            Rect markerBounds = rects[i];
            if (markerBounds == null) {
                rects[i] = markerBounds = new Rect();
            }

            markerBounds.set(left, top, right, bottom);
        }

        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the markers and their labels appear on top of them.
        super.dispatchDraw(canvas);

        /*
         * Marker drawing
         */
        if (itemBounds != null && markerDrawable != null) {
            final int count = itemBounds.length;
            for (int i = 0; i < count; i++) {
                Rect markerBounds = itemBounds[i];
                markerDrawable.setBounds(markerBounds);
                markerDrawable.draw(canvas);

                // The label goes at the marker's top-left corner, inset by markerPadding on both
                // axes, and is skipped while no layout could be built.
                if (recommendationLayout != null) {
                    drawLayout(canvas, recommendationLayout, markerBounds.left, markerBounds.top, markerPadding);
                }
            }
        }
    }


    public List<MeetingResponse.MeetingDate> getRecommendations() {
        return recommendations;
    }

    /**
     * The new provider is not registered here; it starts notifying this view from the next
     * onAttachedToWindow.
     */
    public void setBlockProvider(MeetingDataProvider blockProvider) {
        // The old provider stops notifying this view.
        if (this.blockProvider != null) {
            this.blockProvider.removeObserver(this);
        }
        this.blockProvider = blockProvider;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (blockProvider != null) {
            blockProvider.addObserver(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (blockProvider != null) {
            blockProvider.removeObserver(this);
        }
    }

    @Override
    public final void onBlocksChanged(String inviteeEmail, MeetingDataProvider list) {
        // Nothing
    }

    @Override
    public final void onRecommendationsChanged(MeetingDataProvider list) {
        // Uses whatever julianDay holds when the notification arrives.
        this.setRecommendations(list.getMeetingDates(julianDay));
    }

    /**
     * Returns null for a negative width. Text that BoringLayout accepts as single-line gets the
     * cheaper BoringLayout, and anything else gets a wrapping StaticLayout at that width.
     */
    public static Layout buildLayout(TextPaint paint, int maxWidth, String text) {
        Layout layout;
        final int width = maxWidth;

        if (width >= 0) {
            BoringLayout.Metrics boringMetrics = BoringLayout.isBoring(text, paint);
            if (boringMetrics == null) {
                layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            }
            else {
                layout = new BoringLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, boringMetrics, false);
            }
        }
        else {
            layout = null;
        }
        return layout;
    }

    public static void drawLayout(Canvas canvas, Layout layout, int startX, int startY, float padding) {
        // Moves the origin to the start point plus the padding, draws, then reverses the same
        // translations so the canvas matrix is left as it was; the layout must not be null.
        canvas.translate(startX, startY);
        canvas.translate(padding, padding);
        layout.draw(canvas);
        canvas.translate(-padding, -padding);
        canvas.translate(-startX, -startY);
    }

}
