package com.telnetro.instameet.app.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telnetro.android.AlertDialogBuilder;
import com.telnetro.android.AlertDialogFragment;
import com.telnetro.android.DialogClickListener;
import com.telnetro.android.Dismissible;
import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.InstameetActivity;
import com.telnetro.instameet.app.InstameetFragment;
import com.telnetro.instameet.app.comm.FinishListener;
import com.telnetro.instameet.app.comm.InstameetSioClient;
import com.telnetro.instameet.app.comm.InviteesListListener;

import java.util.List;

/**
 * Host's waiting room: lists invitees as they respond and lets the host start or cancel the
 * meeting.
 */
public final class HostLobbyFragment extends BaseMeetingFragment implements DialogClickListener,
        InviteesListListener {
    private InviteeAdapter adapter;
    private ListView listView;
    private TextView approvedText;
    /**
     * Starts at 0; onResume shows the count last seen.
     */
    private int respondedCount = 0;
    InstameetActivity.Meeting meeting;
    /**
     * Held here, because the socket client keeps its listeners only weakly.
     */
    FinishListener closeCallback;

    /**
     * cancelled is passed both to the server call and to the callback.
     */
    static void closeMeetingRoom(HostLobbyFragment fragment, boolean cancelled) {
        fragment.closeCallback = new RoomClosedCallback(fragment, cancelled);
        fragment.createSioClient().closeRoom(fragment.meeting.meetingId, cancelled, fragment.closeCallback);
    }

    static void showRefineStep(HostLobbyFragment fragment) {
        fragment.showStep(25);
    }

    public static Fragment newInstance() {
        return new HostLobbyFragment();
    }

    public HostLobbyFragment() {
        // Required empty public constructor
    }

    @Override
    protected View createBodyView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_host_lobby, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setNextButtonText(R.string.nav_pick_a_date);

        // set approved text
        approvedText = (TextView) view.findViewById(R.id.lobby_approved);

        // create list and adapter
        listView = (ListView) view.findViewById(R.id.lobby_listview);
        adapter = new InviteeAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The meeting field is refreshed here, and onNextPressed reads it, so it relies on
        // onResume having run.
        meeting = getMeeting();

        int attendees = meeting.getInviteeCount();
        // Shows the responses counted so far; the next invitee list with a changed count replaces
        // the text.
        approvedText.setText(getString(R.string.users_responded, respondedCount, attendees));

        adapter.meeting = meeting;
        // Registered on every resume so invitee updates reach this instance.
        createSioClient().setInviteesListener(this);

        // join previous room
        if (meeting.meetingId != null) {
            // Only a meeting that already has a room is rejoined.
            createSioClient().watchMeeting(meeting.meetingId);
        }

        // restore confirmation dialog listener
        AlertDialogFragment dialog = (AlertDialogFragment) getFragmentManager()
                .findFragmentByTag("confirm_back_navigation");
        if (dialog != null) {
            // A dialog found by this tag was restored by the fragment manager, so its listener is
            // pointed at this instance; this also replaces a ConfirmResultListener set by
            // onBackPressed.
            dialog.listener = this;
        }
    }

    @Override
    public int onNextPressed() {
        // Starts right away once everyone has responded.
        if (respondedCount == getMeeting().getInviteeCount()) {
            startMeeting();
        } else {
            long startTime = meeting.createdAt;
            long elapsed = System.currentTimeMillis() - startTime;
            // Two minutes is 120,000 ms; after that the host may start without confirming.
            boolean twoMinutesHavePassed = elapsed >= 1000 * 60 * 2;

            if (twoMinutesHavePassed) {
                startMeeting();
            } else {
                // ask before continuing while invitees may still respond
                int seconds = (int) elapsed / 1000;

                new AlertDialog.Builder(activity)
                        .setTitle(R.string.are_you_sure)
                        .setMessage(getString(R.string.lobby_wait_confirm, seconds))
                        .setPositiveButton(R.string.continue_btn, new StartMeetingClickListener(this))
                        .setNegativeButton(R.string.stay, null)
                        .create().show();
            }
        }
        // Returns -1 on every path.
        return -1;
    }

    void startMeeting() {
        String roomId = meeting.meetingId;
        // StartMeetingCallback handles the server's answer to the start request.
        createApiClient().startMeeting(roomId, new StartMeetingCallback(this));
    }

    //region InviteesListListener implementation

    @Override
    public void onInviteesLoaded(String roomId,
                                 List<InstameetSioClient.InviteeInfo> invitees) {
        // The adapter list is replaced, not merged.
        adapter.invitees.clear();
        adapter.invitees.addAll(invitees);
        adapter.notifyDataSetChanged();

        // every invitee whose status is not 1 has responded
        int respondedCount = 0;
        for (int i = 0, n = invitees.size(); i < n; ++i) {
            int state = invitees.get(i).status;
            if (state != 1) {
                respondedCount++;
            }
        }

        // The text is rewritten only when the count changes; its total then comes from the list
        // size rather than getInviteeCount.
        if (this.respondedCount != respondedCount) {
            this.respondedCount = respondedCount;
            approvedText.setText(getString(R.string.users_responded, respondedCount,
                    invitees.size()));
        }
    }

    //endregion


    //region Navigation

    @Override
    public boolean onBackPressed() {
        // Shows the cancel confirmation and returns false; the answer goes to
        // ConfirmResultListener.
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(R.string.confirm_cancel_meeting_dialog_text);
        dialogBuilder.positiveButtonResId = R.string.ok;
        dialogBuilder.negativeButtonResId = R.string.cancel;
        dialogBuilder.show(getFragmentManager(), "confirm_back_navigation").listener = new ConfirmResultListener(this);
        return false;
    }

    @Override
    public void handleFlowState(InstameetFragment.FlowState state) {
        // Same dialog and tag as onBackPressed, but this fragment receives the answer; the
        // state argument is not used.
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(R.string.confirm_cancel_meeting_dialog_text);
        dialogBuilder.positiveButtonResId = R.string.ok;
        dialogBuilder.negativeButtonResId = R.string.cancel;
        dialogBuilder.show(getFragmentManager(), "confirm_back_navigation").listener = this;
    }

    @Override
    public void onButtonClick(Dismissible dialog, int which) {
        // Only the positive button closes the room; other buttons do nothing here.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ProgressDialog progress = new ProgressDialog(activity);
            // Not cancelable, so it stays up while the room closes; it is handed to
            // ProgressDialogCallback.
            progress.setCancelable(false);
            progress.show();

            String roomId = meeting.meetingId;
            // true marks the room as cancelled.
            closeCallback = new ProgressDialogCallback(this, progress);
            createSioClient().closeRoom(roomId, true, closeCallback);
        }
    }

    /**
     * Errors are ignored.
     */
    @Override
    public void onError(int errorCode, String description) {

    }

    //endregion
}
