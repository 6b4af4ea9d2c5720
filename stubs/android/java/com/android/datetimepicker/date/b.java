// Stand-in for the date picker dialog of the datetimepicker library (not served).
package com.android.datetimepicker.date;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

/**
 * Date picker dialog: shows the framework date picker set to a given date and reports the date
 * the user sets to its listener. A dialog the fragment manager recreates keeps its date but has
 * no listener.
 */
public class b extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private e listener;

    /**
     * Creates a dialog showing the date (month 0-11) that reports the picked date to the listener.
     */
    public static b a(e listener, int year, int month, int day) {
        b dialog = new b();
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
        return new DatePickerDialog(getActivity(), this, args.getInt("year"), args.getInt("month"),
                args.getInt("day"));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (listener != null) {
            listener.a(year, month, day);
        }
    }
}
