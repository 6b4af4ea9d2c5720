/*
 * Shows one calendar day as an abbreviated weekday name above its day-of-month number, with an
 * icon marking days that have recommendations. onFinishInflate looks up the child views, so it
 * must run before setJulianDay, setChecked or setHasRecommendations touch them. The checked flag
 * is mirrored onto the number view's selected state and added to the drawable state as
 * state_checked, so state-list backgrounds can react to it; the recommendation icon starts hidden.
 */
package com.telnetro.instameet.app.host;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetro.ecal.eventplanner.R;

public class DayView extends RelativeLayout implements Checkable {

    TextView dayNameView;
    TextView dayNumberView;
    ImageView recommendationIcon;

    Drawable dayNumberBackground;

    boolean checked;
    boolean hasRecommendations;

    int julianDay;
    int monthDay;
    CharSequence dayLabel;

    /**
     * Reused by setJulianDay to turn a Julian day into calendar fields without allocating a new
     * Time on each call.
     */
    final Time time = new Time();

    public DayView(Context context) {
        super(context);
    }

    public DayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dayNumberView = (TextView) findViewById(R.id.day_number);
        dayNameView = (TextView) findViewById(R.id.day_name);

        dayNumberBackground = dayNumberView.getBackground();

        recommendationIcon = (ImageView) findViewById(R.id.day_has_recommendations);
        recommendationIcon.setVisibility(View.GONE);
    }

    /**
     * The day goes through the shared Time: a day that falls on Wednesday the 5th shows "Wed"
     * above "5", with the weekday text formatted for the current locale.
     */
    public void setJulianDay(int day) {
        julianDay = day;

        final Time time = this.time;
        time.setJulianDay(day);
        monthDay = time.monthDay;
        dayLabel = android.text.format.DateFormat.format("EEE", time.toMillis(false));

        dayNameView.setText(dayLabel);
        dayNumberView.setText(String.valueOf(monthDay));
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        final int extra = 1;
        // One extra slot is reserved in case state_checked must be merged; when unchecked, the
        // array is rebuilt without that slot, so state_checked is absent.
        int[] drawableState = super.onCreateDrawableState(extraSpace + extra);

        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE);
        }
        else {
            drawableState = super.onCreateDrawableState(extraSpace);
        }

        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // Work happens only on a real change; refreshDrawableState makes the view call
        // onCreateDrawableState again so the checked state shows.
        if (this.checked != checked) {
            this.checked = checked;
            dayNumberView.setSelected(checked);
            refreshDrawableState();
        }
    }

    public void setHasRecommendations(boolean hasRecommendations) {
        if (this.hasRecommendations != hasRecommendations) {
            this.hasRecommendations = hasRecommendations;

            if (this.hasRecommendations) {
                recommendationIcon.setVisibility(View.VISIBLE);
            }
            else {
                recommendationIcon.setVisibility(View.GONE);
            }

            refreshDrawableState();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Queues the refresher to run on the UI thread after the current message, once the view is
        // attached.
        post(new DayViewRefresher(this));
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    private static final int[] CHECKED_STATE = {
            android.R.attr.state_checked
    };

}
