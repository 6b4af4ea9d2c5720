// Stand-in for the date-set listener of the datetimepicker library (not served).
package com.android.datetimepicker.date;

/**
 * Told the date picked in a {@link DatePickerDialog}.
 */
public interface OnDateSetListener {
    /**
     * Called with the picked year, month (0-11) and day of the month.
     */
    void onDateSet(int year, int month, int day);
}
