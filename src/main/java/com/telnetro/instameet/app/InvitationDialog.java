/*
 * Shows an invitation taken from the fragment arguments and, in parallel, loads time slots for its
 * date range from the default calendar. onCreate reads the event and starts the loader, and
 * onCreateDialog builds the text from the event. onStart and onLoadFinished together keep the
 * accept button disabled until the loader has delivered. The click listener then reads event and
 * busySlots straight from this fragment.
 */
package com.telnetro.instameet.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.DialogInterface;
import android.content.Loader;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.comm.InstameetSioClient;
import com.telnetro.instameet.app.comm.TimeSlot;

import java.util.List;

/**
 * An invitation from the notification drawer, to accept or decline. Accepting sends the busy time
 * of the default calendar in the meeting's period, so it can be chosen only once that is loaded.
 */
public final class InvitationDialog extends DialogFragment implements LoaderManager.LoaderCallbacks<List<TimeSlot>> {

    /**
     * Read from the arguments in onCreate, so it is restored when the framework re-creates the
     * fragment; null before onCreate.
     */
    InstameetSioClient.EventInfo event;
    /**
     * Null until the loader delivers; the accept button's enabled state follows it.
     */
    List<TimeSlot> busySlots;

    /**
     * The event travels in the arguments bundle rather than a field, so it survives re-creation of
     * the fragment.
     */
    public static InvitationDialog newInstance(final InstameetSioClient.EventInfo event) {
        final Bundle args = new Bundle();
        args.putParcelable("event", event);
        final InvitationDialog dialog = new InvitationDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        event = getArguments().getParcelable("event");
        // Loader id 0 with no args; on re-creation initLoader reconnects to the existing loader,
        // so onLoadFinished can arrive with data already loaded.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // formatDateRange takes the end as exclusive: one past the last day's midnight keeps that day.
        final String period = DateUtils.formatDateRange(getActivity(), startMillis(), endMillis() + 1,
                DateUtils.FORMAT_SHOW_DATE);
        // The location line is added only when location is non-null; an empty location still adds
        // an empty line.
        final String message = getString(R.string.not_invited_by, event.inviterName) + "\n" + period
                + (event.location == null ? "" : "\n" + event.location);
        final DialogInterface.OnClickListener listener = new InvitationAnswerListener(this);
        return new AlertDialog.Builder(getActivity())
                .setTitle(event.title)
                .setMessage(message)
                .setPositiveButton(R.string.accept_invitation, listener)
                .setNegativeButton(R.string.decline_invitation, listener)
                .create();
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog, which creates its buttons, so the enabled state can only
        // be set after it; accept stays off while busySlots is null.
        super.onStart();
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(busySlots != null);
    }

    /**
     * Local midnight of the start day; Time takes zero-based months, as EventInfo stores them, so
     * they pass through unchanged.
     */
    private long startMillis() {
        final Time time = new Time();
        time.set(event.startDay, event.startMonth, event.startYear);
        return time.toMillis(false);
    }

    /**
     * Local midnight at the beginning of the end day: the loader gets this value as is, while the
     * displayed range adds one millisecond.
     */
    private long endMillis() {
        final Time time = new Time();
        time.set(event.endDay, event.endMonth, event.endYear);
        return time.toMillis(false);
    }

    @Override
    public Loader<List<TimeSlot>> onCreateLoader(final int id, final Bundle args) {
        // -1 when no default calendar is stored; the loader receives that value unchanged.
        final long calendarId = ((InstameetActivity) getActivity()).preferences.getLong("default_calendar", -1L);
        return new CalendarEventLoader(getActivity(), startMillis(), endMillis(), calendarId);
    }

    @Override
    public void onLoadFinished(final Loader<List<TimeSlot>> loader, final List<TimeSlot> data) {
        // Stored even when data is null, and the button is enabled in either case.
        busySlots = data;
        final AlertDialog dialog = (AlertDialog) getDialog();
        // The loader can deliver before the dialog or its buttons exist; onStart then sets the
        // state from busySlots instead.
        if (dialog != null && dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        }
    }

    /**
     * busySlots keeps the last delivered list after a reset.
     */
    @Override
    public void onLoaderReset(final Loader<List<TimeSlot>> loader) {
    }
}
