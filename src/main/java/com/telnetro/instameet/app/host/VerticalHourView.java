/*
 * Draws a column of hour labels, one for each hour from firstVisibleHour up to but not including
 * lastVisibleHour, spread evenly down the view below topPadding. buildLayouts prepares a text
 * layout and a y position for each label, and it runs whenever the range or the size changes.
 * onDraw centers each prepared label on its position and skips any label that would overlap the
 * one drawn before it. Text size, color, top padding and the optional hour and minute text
 * appearances come from XML attributes.
 */
package com.telnetro.instameet.app.host;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;

import com.telnetro.ecal.eventplanner.R;

public class VerticalHourView extends View {

    private TextPaint[] paints;
    private Layout[] layouts;
    private int[] hourPositions;
    private int firstVisibleHour;
    private int lastVisibleHour;
    private float textSize;
    private float topPadding;
    private int textColor;
    /**
     * Read once at construction from the device's 24-hour setting.
     */
    boolean is24Hour;
    private int hourStyleRes;
    private int minuteStyleRes;

    public VerticalHourView(Context context) {
            super(context);
            init();
    }

    private void init() {
        final Context context = getContext();
        is24Hour = DateFormat.is24HourFormat(context);

        if (isInEditMode()) {
            // Gives the layout editor sample hours 7 to 20 to draw.
            setVisibleHours(7, 20);
        }

    }

    public final void setVisibleHours(int first, int last) {
        firstVisibleHour = first;
        lastVisibleHour = last;

        // A call made before the view has a size computes positions from height 0; onSizeChanged
        // rebuilds them once the real size is known.
        buildLayouts(firstVisibleHour, lastVisibleHour);
    }

    public VerticalHourView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
        init();
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.VerticalHourView, defStyle, 0);

        // The text size defaults to 12dp.
        textSize = a.getDimension(R.styleable.VerticalHourView_hourViewTextSize, 12 * getResources().getDisplayMetrics().density);
        topPadding = a.getDimension(R.styleable.VerticalHourView_hourViewTopPadding, 0);
        // Text color defaults to opaque black; a style resource id of 0 means no appearance span
        // is added.
        textColor = a.getColor(R.styleable.VerticalHourView_android_textColor,  0xff000000);

        minuteStyleRes = a.getResourceId(R.styleable.VerticalHourView_hourViewMinuteAppearance, 0);
        hourStyleRes = a.getResourceId(R.styleable.VerticalHourView_hourViewHourAppearance, 0);
        a.recycle();
    }

    public VerticalHourView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        buildLayouts(firstVisibleHour, lastVisibleHour);
    }

    private void buildLayouts(final int first, final int last) {
        final Context context = getContext();

        final int hours = last - first;
        // The arrays are reallocated only when the label count changes; otherwise their entries
        // are overwritten in place.
        if (paints == null || paints.length != hours) {
            paints = new TextPaint[hours];
            layouts = new Layout[hours];
            hourPositions = new int[hours];
        }

        // The first label sits at topPadding and the last at the bottom edge: hours 7 to 20 give
        // 13 labels, and with height 1240 and padding 40 the step is 1200 / 12 = 100, giving
        // positions 40, 140, up to 1240.
        final float hourSeparator = (getHeight() - topPadding) / ((float)(hours - 1));
        for (int i = 0; i < hours; ++i) {
            int hour = first + i;
            SpannableStringBuilder msg = new SpannableStringBuilder();
            if (is24Hour) {
                msg.append(String.valueOf(hour));
            } else {
                // In 12-hour mode, hours up to 12 show as they are and later hours drop 12, so 15
                // shows as 3, with no AM or PM added.
                if (hour < 13) {
                    msg.append(String.valueOf(hour));
                } else {
                    msg.append(String.valueOf(hour % 12));
                }
            }

            // hourLen splits the text so the hour and the ":00" part can take separate
            // appearances.
            int hourLen = msg.length();

            msg.append(":00");

            if (hourStyleRes != 0) {
                msg.setSpan(new TextAppearanceSpan(context, hourStyleRes), 0, hourLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (minuteStyleRes != 0) {
                msg.setSpan(new TextAppearanceSpan(context, minuteStyleRes), hourLen, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            TextPaint paint = new TextPaint();
            paint.setTextSize(textSize);
            paint.setColor(textColor);
            paint.setAntiAlias(true);
            paints[i] = paint;
            // Each label is laid out centered across the full view width.
            Layout layout = new StaticLayout(msg, paint, getWidth(), Layout.Alignment.ALIGN_CENTER, 1f, 0f, true);
            layouts[i] = layout;
            hourPositions[i] = (int) (topPadding + (i * hourSeparator));

        }

        invalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (paints != null) {
            final int pLen = paints.length;
            int lastBot = Integer.MIN_VALUE;

            for (int i = 0; i < pLen; ++i) {
                Layout layout = layouts[i];
                int y = hourPositions[i];
                // try to center on text instead of just above
                int h = layout.getLineBottom(0);
                y -= h / 2; // adjust Y to vertically center text
                // A label is drawn only if its top lies below the bottom of the last drawn label,
                // so on a short view crowded labels are dropped rather than overlapped.
                if (y > lastBot) {
                    lastBot = y + h;

                    // The canvas is shifted for the draw and shifted back, so the next label
                    // starts from the same origin.
                    canvas.translate(0, y);
                    layout.draw(canvas);
                    canvas.translate(0, -y);
                }

            }

        }

    }

    public int getFirstVisibleHour() {
        return firstVisibleHour;
    }

    public int getLastVisibleHour() {
        return lastVisibleHour;
    }

}
