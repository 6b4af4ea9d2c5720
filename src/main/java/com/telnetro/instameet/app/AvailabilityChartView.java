/*
 * Draws three bars side by side, each scaled against the largest of three integer values, and
 * prints each value as a centred label. Bar drawables, text size, colour and label offset come
 * from styled attributes. updateLayouts recomputes paints, ratios and text layouts at construction
 * and whenever the size changes, and onDraw places the bars within the padded area. A zero value
 * is drawn as a thin strip, with its label resting layoutOffset above the bottom edge; otherwise
 * the label sits layoutOffset below the top of its bar.
 */
package com.telnetro.instameet.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.telnetro.ecal.eventplanner.R;

public class AvailabilityChartView extends View {
    /**
     * Each bar is drawn only when its drawable attribute is set; a null drawable leaves that
     * column empty.
     */
    private Drawable firstIcon;
    private Drawable secondIcon;
    private Drawable thirdIcon;

    /**
     * Bar heights as a fraction of the tallest value, filled in with the layouts. For example, 10,
     * 0 and 2 give 1.0, 0.0 and 0.2.
     */
    private float[] barRatios = new float[3];

    TextPaint firstPaint;
    TextPaint secondPaint;
    TextPaint thirdPaint;

    Layout firstLayout;
    Layout secondLayout;
    Layout thirdLayout;
    /**
     * Gap in pixels between a label and its bar edge. It stays 0 when the attribute is absent,
     * because it is read only when hasValue is true.
     */
    float layoutOffset;

    /**
     * Changing these does not redraw by itself; updateLayouts must run to refresh the ratios and
     * labels.
     */
    int firstValue;
    int secondValue;
    int thirdValue;

    private float textSize;
    private int textColor;

    public AvailabilityChartView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public AvailabilityChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public AvailabilityChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    private void initAttributes(AttributeSet attr, int defStyle) {
        firstPaint = new TextPaint();
        firstPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        firstPaint.setTextAlign(Paint.Align.LEFT);
        firstPaint.setFakeBoldText(true);

        secondPaint = new TextPaint();
        secondPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        secondPaint.setTextAlign(Paint.Align.LEFT);

        thirdPaint = new TextPaint();
        thirdPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        thirdPaint.setTextAlign(Paint.Align.LEFT);

        // Sample values for the layout editor preview. This first updateLayouts runs before
        // textSize is read, so the call at the end of this method redoes it with the real text
        // size.
        if (isInEditMode()) {
            firstValue = 10;
            secondValue = 0;
            thirdValue = 2;

            updateLayouts();
        }

        TypedArray a = getContext().obtainStyledAttributes(attr, R.styleable.AvailabilityChartView, defStyle, 0);

        float density = getResources().getDisplayMetrics().density;
        // Defaults to 14 dp, for example 28 px at density 2.0.
        textSize = a.getDimension(R.styleable.AvailabilityChartView_chartTextSize, 14 * density);
        textColor = a.getColor(R.styleable.AvailabilityChartView_android_textColor, Color.BLACK);

        if (a.hasValue(R.styleable.AvailabilityChartView_chartFirstBar)) {
            firstIcon = a.getDrawable(R.styleable.AvailabilityChartView_chartFirstBar);
            // The callback lets the drawable invalidate this view when its own state changes.
            firstIcon.setCallback(this);
        }

        if (a.hasValue(R.styleable.AvailabilityChartView_chartSecondBar)) {
            secondIcon = a.getDrawable(R.styleable.AvailabilityChartView_chartSecondBar);
            secondIcon.setCallback(this);
        }

        if (a.hasValue(R.styleable.AvailabilityChartView_chartThirdBar)) {
            thirdIcon = a.getDrawable(R.styleable.AvailabilityChartView_chartThirdBar);
            thirdIcon.setCallback(this);
        }

        if (a.hasValue(R.styleable.AvailabilityChartView_chartLabelOffset)) {
            // The 4 dp fallback applies only if the attribute exists but cannot be read as a
            // dimension.
            layoutOffset = a.getDimension(R.styleable.AvailabilityChartView_chartLabelOffset, 4 * density);
        }

        // Recycled only after every attribute has been read, because the array cannot be used
        // afterwards.
        a.recycle();

        updateLayouts();
    }

    /**
     * Returns null for a negative width. A value's digits fit on one line, so BoringLayout is the
     * usual case, with StaticLayout for anything else; both centre the text within width.
     */
    private static Layout createLayout(TextPaint paint, int value, int width) {
        Layout cl = null;
        if (width >= 0) {
            String s = String.valueOf(value);

            BoringLayout.Metrics boring = BoringLayout.isBoring(s, paint);
            if (boring != null) {
                cl = new BoringLayout(s, paint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, boring, false);
            } else {
                cl = new StaticLayout(s, paint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
            }
        }
        return cl;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Label layouts depend on the column width, so they are rebuilt whenever the view is
        // resized.
        updateLayouts();
    }

    private void updateLayouts() {
        firstPaint.setTextSize(textSize);
        firstPaint.setColor(textColor);

        secondPaint.setTextSize(textSize);
        secondPaint.setColor(textColor);

        thirdPaint.setTextSize(textSize);
        thirdPaint.setColor(textColor);

        int maxValue = firstValue > secondValue ? firstValue : secondValue;
        maxValue = maxValue > thirdValue ? maxValue : thirdValue;
        barRatios[0] = (float) firstValue / maxValue;
        barRatios[1] = (float) secondValue / maxValue;
        barRatios[2] = (float) thirdValue / maxValue;

        // Each column gets a third of the padded width, rounded down: 300 px with 10 px padding on
        // each side gives 280 / 3 = 93. Until the width is positive, the previous layouts, or
        // null, stay in place.
        int columnw = (getWidth() - getPaddingLeft() - getPaddingRight()) / 3;
        if (columnw > 0) {
            firstLayout = createLayout(firstPaint, firstValue, columnw);
            secondLayout = createLayout(secondPaint, secondValue, columnw);
            thirdLayout = createLayout(thirdPaint, thirdValue, columnw);
        }

        // Paint sizes, ratios or layouts may have changed, so a redraw is requested.
        invalidate();
    }

    /**
     * Shifts the canvas origin so layout.draw paints at the label's spot, then applies the
     * opposite shifts so the next column starts from the same origin.
     */
    private static void drawColumn(Canvas canvas, Layout layout, int left, int top,
                                   int bottom, int columnw, float layoutOffset, int value) {
        if (value == 0) {
            int w = layout.getWidth();
            int h = layout.getHeight();
            // The layout is built with the column width, so this is normally 0 and ALIGN_CENTER
            // does the horizontal centring.
            int centerOffsetX = (columnw - w) / 2;
            // For a zero bar the label's bottom edge is placed layoutOffset above the bar's
            // bottom.
            canvas.translate(left, bottom);
            canvas.translate(centerOffsetX, -layoutOffset);
            canvas.translate(0, -h);
            layout.draw(canvas);

            canvas.translate(-left, -bottom);
            canvas.translate(-centerOffsetX, layoutOffset);
            canvas.translate(0, h);
        } else {
            int centerOffsetX = (columnw - layout.getWidth()) / 2;
            // For a non-zero bar the label's top edge is placed layoutOffset below the bar's top,
            // inside the bar.
            canvas.translate(left, top);
            canvas.translate(centerOffsetX, layoutOffset);
            layout.draw(canvas);

            canvas.translate(-centerOffsetX, -layoutOffset);
            canvas.translate(-left, -top);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;

        float density = getResources().getDisplayMetrics().density;

        if (firstIcon != null) {
            // maxheight is the bottom of the content area, where every bar starts.
            int maxheight = paddingTop + contentHeight;
            // For example, a content height of 200 px and a ratio of 0.2 give a 40 px bar, so top
            // is 40 px above maxheight.
            int height = (int) (contentHeight * barRatios[0]);
            // A zero value still gets a 4 dp strip so the column stays visible.
            int top = maxheight - (firstValue == 0 ? (int) (4 * density) : height);
            int columnw = contentWidth / 3;
            int left = paddingLeft;

            firstIcon.setBounds(left, top, left + columnw, maxheight);
            firstIcon.draw(canvas);

            if (firstLayout != null) {
                drawColumn(canvas, firstLayout, left, top,
                        maxheight, columnw, layoutOffset, firstValue);
            }
        }

        if (secondIcon != null) {
            int maxheight = paddingTop + contentHeight;
            int height = (int) (contentHeight * barRatios[1]);
            int top = maxheight - (secondValue == 0 ? (int) (4 * density) : height);
            int columnw = contentWidth / 3;
            // The second and third columns start one and two column widths from the left padding.
            int left = paddingLeft + columnw;

            secondIcon.setBounds(left, top, left + columnw, maxheight);
            secondIcon.draw(canvas);

            if (secondLayout != null) {
                drawColumn(canvas, secondLayout, left, top,
                        maxheight, columnw, layoutOffset, secondValue);
            }
        }

        if (thirdIcon != null) {
            int maxheight = paddingTop + contentHeight;
            int height = (int) (contentHeight * barRatios[2]);
            int top = maxheight - (thirdValue == 0 ? (int) (4 * density) : height);
            int columnw = contentWidth / 3;
            int left = paddingLeft + 2 * columnw;

            thirdIcon.setBounds(left, top, left + columnw, maxheight);
            thirdIcon.draw(canvas);

            if (thirdLayout != null) {
                drawColumn(canvas, thirdLayout, left, top,
                        maxheight, columnw, layoutOffset, thirdValue);
            }
        }

    }
}
