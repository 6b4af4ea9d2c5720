/*
 * Base for the invitee picker dialogs: subclasses give a title and a handler, and fill the shared
 * adapter. The list view is built in onCreateDialog, and the OK click reads its checked positions
 * against the adapter, so positions and adapter indexes must stay aligned.
 */
package com.telnetro.instameet.app.host;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ListView;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.AccountInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A dialog listing accounts to tick. OK hands the ticked ones to {@link #onAccountsPicked(List)};
 * accounts whose e-mail is among the selected keys show the app-user icon.
 */
abstract class AccountsDialog extends DialogFragment implements DialogInterface.OnClickListener {
    /**
     * Created with the fragment, so items and selected keys can be set before the dialog is built.
     */
    final InviteeListAdapter adapter = InviteeListAdapter.newInstance();
    ListView listView;

    public final void setSelectedKeys(Set<String> keys) {
        adapter.addSelectedKeys(keys);
    }

    abstract int getTitleResId();

    abstract void onAccountsPicked(List<AccountInfo> accounts);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        // Multiple choice makes the list track ticks, which getCheckedItemPositions reads on OK.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
        return new AlertDialog.Builder(getActivity())
                .setTitle(getTitleResId())
                .setView(listView)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        List<AccountInfo> picked = new ArrayList<AccountInfo>();
        // Positions never ticked are absent from the array and read as false.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            if (checked.get(i)) {
                picked.add(adapter.getUser(i));
            }
        }
        // Called even when nothing is ticked, with an empty list.
        onAccountsPicked(picked);
    }
}
