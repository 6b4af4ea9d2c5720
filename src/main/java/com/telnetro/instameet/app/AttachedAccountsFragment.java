/*
 * Hosts the list where the user picks which email accounts to attach. On attach it takes the web
 * client and preferences from the hosting application and activity. Once the view exists it shows
 * a header row, starts loading attached accounts through AccountsCallback, and wires the next
 * button to SubmitClickListener. An options menu item opens AddEmailDialog, whose confirmed
 * address comes back through onEmailEntered as a checked row. The accounts list, adapter, list
 * view and user email are package-private and shared with those callbacks.
 */
package com.telnetro.instameet.app;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.comm.MeetingRequests;

import java.util.ArrayList;
import java.util.List;

public final class AttachedAccountsFragment extends Fragment implements EmailInputListener {

    ListView accountList;
    AccountListAdapter adapter;
    MeetingRequests accountService;
    InstameetActivity activity;
    String userEmail;
    private Button nextButton;
    private UserPreferences settings;

    List<ListEntry> accounts = new ArrayList<ListEntry>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The casts require the host to be an InstameetActivity inside an InstameetApplication;
        // any other host fails here with a ClassCastException.
        this.activity = (InstameetActivity) activity;
        final InstameetApplication app = (InstameetApplication) activity.getApplication();
        this.accountService = app.getWebClient();
        this.settings = UserPreferences.getInstance(this.activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_attached_accounts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // settings is set in onAttach, which the framework calls before the view is created, so it
        // is available here.
        this.userEmail = settings.getValue("user_email_address");

        this.accountList = (ListView) view.findViewById(R.id.list_attached);
        // Multiple choice mode lets SubmitClickListener read every checked row from the list view.
        this.accountList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        adapter = new AccountListAdapter(activity);
        // Header
        accounts.add(new ListEntry(getString(R.string.attached_accounts)));
        adapter.entries = accounts;
        accountList.setAdapter(adapter);
        // Load attached accounts
        accountService.loadAttachedAccounts(userEmail, new AccountsCallback(this));

        nextButton = (Button) view.findViewById(R.id.next_button);
        nextButton.setOnClickListener(new SubmitClickListener(this));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.attach_accounts_fragment, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.add_email) {
            AddEmailDialog dialog = AddEmailDialog.newInstance();
            dialog.listener = this;
            dialog.show(getFragmentManager(), "input_dialog");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Let the AddEmailDialog report to us
        AddEmailDialog dialog = (AddEmailDialog) getFragmentManager().findFragmentByTag("input_dialog");
        if (dialog != null) {
            dialog.listener = this;
        }
    }

    @Override
    public void onEmailEntered(String email) {

        // Add the entered email to the list
        int newPosition = adapter.addEntry(new ListEntry(email, (byte) 0));
        adapter.notifyDataSetChanged();
        // Only a position other than -1 is passed to the list view to be checked.
        if (newPosition != -1) {
            // Set check mark
            accountList.setItemChecked(newPosition, true);
        }
    }
}
