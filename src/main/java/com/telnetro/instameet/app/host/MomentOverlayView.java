/*
 * Lays a draggable bar over the hours from firstHour to lastHour and turns the bar's vertical
 * position into a start time. The bar's top is proportional to the minutes after firstHour.
 * onLayout derives the top from selectedHourOffset and selectedMinute, and onDragEvent works the
 * other way: it snaps to a quarter hour, stores the time through setSelection and moves the bar at
 * once. updateTimeText writes the times and the meeting name to meeting_time, and setSelectedTime
 * clamps times set from outside.
 */
package com.telnetro.instameet.app.host;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnetro.ecal.eventplanner.R;

/**
 * Overlay view that displays an adjustable time selector and depicts the result by overlaying
 * it on top of another view.
 */
public class MomentOverlayView extends ViewGroup {

    /** Dragging starts at this position. */
    int dragStartTop;

    /** The actual view containing the draggable bar. */
    View momentChooser;

    /**
     * The platform's scaled touch slop for this display.
     */
    int touchSlop;
    int dragStartY;
    boolean dragging;

    int firstHour;
    int lastHour;
    int pendingOffset;
    /**
     * Meeting length in minutes; updateTimeText snaps it to a quarter hour and adds it to the
     * start to get the end, and setSelectedTime keeps its whole hours before lastHour.
     */
    int initialMinutes;
    Rect bounds = new Rect();


    /** Fraction of the view's height occupied by the draggable bar. */
    float heightFraction;


    /** Hour of the selection, relative to the first hour. */
    private int selectedHourOffset;

    private TextView meetingTimeView;
    private int selectedMinute;
    /**
     * The last text written to meeting_time; updateTimeText compares against it so the TextView is
     * only updated on a change.
     */
    String displayedTime;
    private boolean is24Hour;

    private String meetingName;

    public MomentOverlayView(Context context) {
        super(context);
        init(context);
    }

    public MomentOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MomentOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        final Context appContext = getContext();
        is24Hour = DateFormat.is24HourFormat(appContext);
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        boolean cancelDrag = false;

        switch (event.getAction()) {
            // Location and drop events both move the bar, and a drop also ends the drag
            // afterwards.
            case DragEvent.ACTION_DRAG_LOCATION:
                break;

            case DragEvent.ACTION_DROP:
                cancelDrag = true;
                break;

            case DragEvent.ACTION_DRAG_ENDED:
                dragging = false;
                return true;

            // Returning true for every other action, including ACTION_DRAG_STARTED, keeps this
            // view receiving the drag's later events.
            default:
                return true;

        }
        // Events that arrive while no drag is active are consumed without moving the bar.
        if (!dragging) {
            return true;
        }

        // The new top is the top at drag start plus how far the pointer moved: start top 200,
        // start y 300 and event y 350 give 250.
        int newTop = (int) (dragStartY - event.getY());
        newTop = dragStartTop - newTop;
        // Clamped so the bar stays inside the view, from 0 to the view height minus the bar
        // height.
        if (newTop < 0) {
            newTop = 0;
        }

        int maxBottom = getHeight() - momentChooser.getHeight();
        if (newTop > maxBottom) {
            newTop = maxBottom;
        }

        final int currentTop = momentChooser.getTop();
        final int dY = newTop - currentTop;

        final int visibleHours = (lastHour - firstHour);
        final int dayMinutes = visibleHours * 60;

        // Hours 7 to 20 give 780 minutes; newTop 650 in a 1300 px view gives 0.5, so 390 minutes,
        // which becomes 13:30 after adding firstHour.
        float chooserPos = (float)newTop / (float)getHeight();
        int selectedTime = (int) (chooserPos * dayMinutes);

        // snap to quarters of an hour
        final int mod = selectedTime % 15;
        // A remainder of 8 to 14 rounds up and 0 to 7 rounds down: 67 becomes 60 and 68 becomes
        // 75.
        if (mod > 7) {
            selectedTime = selectedTime + (15 - mod);
        } else {
            selectedTime -= mod;
        }

        int hour = selectedTime / 60;
        int minute = selectedTime % 60;
        hour += firstHour;

        updateTimeText(hour, minute);
        setSelection(hour, minute);

        // Moves the bar now by the pixel delta; setSelection has also requested a layout, which
        // places the bar from the snapped time.
        momentChooser.offsetTopAndBottom(dY);

        if (cancelDrag) {
            dragging = false;
        }
        return true;
    }

    final void updateTimeText(int hour, int minute) {
        // The length is snapped the same way as drag positions, so 50 minutes becomes 45.
        int realMinutes = this.initialMinutes;
        final int mod = realMinutes % 15;
        if (mod > 7) {
            realMinutes += (15 - mod);
        } else {
            realMinutes -= mod;
        }

        final int dayMinutes = realMinutes;
        int hourDelta = dayMinutes / 60;
        int minuteDelta = dayMinutes % 60;

        // Minutes past the hour carry into it, so 10:30 and 1:30 end at 12:00.
        int endHour = hour + hourDelta + (minute + minuteDelta) / 60;
        int endMinute = (minute + minuteDelta) % 60;

        final String minuteDisp;
        // Minutes are padded to two digits, so 5 shows as 05.
        if (minute < 10) {
            minuteDisp = "0" + minute;
        } else {
            minuteDisp = String.valueOf(minute);
        }

        final String endMinuteDisp;
        if (endMinute < 10) {
            endMinuteDisp = "0" + endMinute;
        } else {
            endMinuteDisp = String.valueOf(endMinute);
        }

        String time;
        if (is24Hour) {
            time = String.valueOf(hour) + ':' + minuteDisp + " - " + String.valueOf(endHour) + ':' + endMinuteDisp;
        } else {
            // Hours 0 and 12 show as 12, and noon is PM.
            if (hour < 12) {
                // The 12-hour text shows only the start; hour 13 gives (13 + 11) % 12 + 1 = 1, so
                // minute 30 reads 1:30 PM.
                time = String.valueOf((hour + 11) % 12 + 1) + ':' + minuteDisp + " AM";
            } else {
                time = String.valueOf((hour + 11) % 12 + 1) + ':' + minuteDisp + " PM";
            }
        }

        if (meetingName != null) {
            time += " " + meetingName;
        }
        if (!TextUtils.equals(displayedTime, time)) {
            meetingTimeView.setText(time);
            displayedTime = time;
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        momentChooser = findViewById(R.id.moment_chooser);
        meetingTimeView = (TextView) findViewById(R.id.meeting_time);

        momentChooser.setOnTouchListener(new MomentTouchListener(this));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The bar takes the full width and heightFraction of this view's height, so 0.1 of 1300 px
        // gives 130 px.
        final int height = (int)(heightFraction * getMeasuredHeight());

        final int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        final int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        momentChooser.measure(widthSpec, heightSpec);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Reverses the mapping in onDragEvent: offset 6 and minute 30 give 390 of 780 minutes,
        // which puts the bar's top halfway down.
        final int dayMinutes = (lastHour - firstHour) * 60;
        float pos = selectedHourOffset * 60 + selectedMinute;
        float timeFactor = pos / dayMinutes;
        int chooserTop = (int) (timeFactor * (b - t));
        int chooserBot = chooserTop + momentChooser.getMeasuredHeight();

        momentChooser.layout(0, chooserTop, r - l, chooserBot);

    }

    public final void setSelectedTime(int hour, int minute) {
        // An hour out of range becomes the nearest bound with minute 0; an hour in range keeps its
        // minute.
        if (hour < firstHour) {
            // select earliest valid time
            hour = firstHour;
            minute = 0;
        }

        // Only whole hours of the length count: lastHour 20 and initialMinutes 90 make 19 the
        // latest start hour.
        int hourDelta = initialMinutes / 60;
        int latestHour = lastHour - hourDelta;

        if (hour > latestHour) {
            // select latest valid time
            hour = latestHour;
            minute = 0;
        }

        setSelection(hour, minute);
    }

    private void setSelection(int hour, int minute) {
        int hourOffset = hour - firstHour;
        // Only a real change rewrites the text and requests a layout, so repeated drag events at
        // the same quarter hour cost nothing.
        if (hourOffset != selectedHourOffset || selectedMinute != minute) {
            this.selectedHourOffset = hourOffset;
            this.selectedMinute = minute;
            updateTimeText(hour, minute);
            requestLayout();
        }

    }

    /**
     * outTime needs at least two slots: the hour goes in 0 and the minute in 1.
     */
    final void getSelectedTime(int[] outTime) {
        outTime[0] = selectedHourOffset + firstHour;
        outTime[1] = selectedMinute;
    }

    public void setMeetingName(String name) {
        meetingName = name;
        // Rewrites the label at once, so the name shows without a new selection.
        updateTimeText(firstHour + selectedHourOffset, selectedMinute);
    }
}
