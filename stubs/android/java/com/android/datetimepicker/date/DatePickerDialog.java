// Stand-in for the date picker dialog of the datetimepicker library (not served).
package com.android.datetimepicker.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

/**
 * Date picker dialog: shows the framework date picker set to a given date and reports the date
 * the user sets to its listener. A dialog the fragment manager recreates keeps its date but has
 * no listener.
 */
public class DatePickerDialog extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {
    private OnDateSetListener listener;

    /**
     * Creates a dialog showing the date (month 0-11) that reports the picked date to the listener.
     */
    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month, int day) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("day", day);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Shows the framework date dialog, not the library's own calendar and year views.
        return new android.app.DatePickerDialog(getActivity(), this, args.getInt("year"), args.getInt("month"),
                args.getInt("day"));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (listener != null) {
            // No dialog argument is passed, unlike the library's onDateSet.
            listener.onDateSet(year, month, day);
        }
    }
}
