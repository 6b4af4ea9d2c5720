/*
 * Shows an editable form with the user's name, email and password, filled in from the decrypted
 * stored values, and the app version. The web client, socket client and preferences come from the
 * application in onAttach. They are kept in package-visible fields so the save callbacks can reach
 * them. A button click starts the save: a web request, then a socket update, then the credentials
 * are stored. pendingRequest holds whichever request is in flight, so a new click can cancel it.
 */
package com.telnetro.instameet.app;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.comm.Cancelable;
import com.telnetro.instameet.app.comm.InstameetSioClient;
import com.telnetro.instameet.app.comm.MeetingRequests;

/**
 * Fragment that shows the user's settings.
 */
public final class UserSettingsFragment extends Fragment {
    InstameetActivity activity;
    MeetingRequests sender;
    UserPreferences userPreferences;
    private Button nextButton;
    private TextView versionText;
    InstameetSioClient socketClient;
    /**
     * Replaced at each save step. A new click cancels the request stored here before starting
     * another.
     */
    Cancelable pendingRequest;
    /**
     * The socket client holds its listeners weakly, so the pending save confirmation is kept here.
     */
    SettingsSaveCallback saveCallback;

    EditText nameField;
    EditText passwordField;
    EditText emailField;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.activity = (InstameetActivity)activity;
        final InstameetApplication application = (InstameetApplication)activity.getApplication();
        sender = application.getWebClient();
        socketClient = application.getSioClient();
        userPreferences = UserPreferences.getInstance(activity);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View openView = inflater.inflate(R.layout.fragment_settings_account, container,
                false);
        return openView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shadows the field, but getInstance returns the same single instance either way.
        final UserPreferences userPreferences = UserPreferences.getInstance(getActivity());
        versionText = (TextView)view.findViewById(R.id.settings_version);
        nameField = (EditText)view.findViewById(R.id.settings_name);
        passwordField = (EditText)view.findViewById(R.id.settings_password);
        emailField = (EditText)view.findViewById(R.id.settings_email);
        nextButton = (Button)view.findViewById(R.id.next_button);
        // The listener keeps this fragment and reads its fields, so onAttach and the lookups above
        // must have set them before any click.
        nextButton.setOnClickListener(new SaveClickListener(this));
        // getValue returns null for keys never saved, which leaves the field empty.
        nameField.setText(userPreferences.getValue("user_name"));
        emailField.setText(userPreferences.getValue("user_email_address"));
        passwordField.setText(userPreferences.getValue("user_password"));
        // The version and build number are fixed literals, not read from the package.
        versionText.setText(String.format("%s:\n v%s (build %d)", getString(R.string.app_verson),
                "1.2.1", 8));
    }

    /**
     * Sets the navigation drawer's retry flag and refreshes the drawer.
     * @param enabled the new value of the flag.
     */
    void setDrawerRetryEnabled(final boolean enabled) {
        NavigationDrawerFragment navigationDrawer = activity.navigationDrawer;
        // Reads activity.navigationDrawer directly, so this must only be called while the fragment
        // is attached and the drawer is set.
        navigationDrawer.retryEnabled = enabled;
        navigationDrawer.scheduleRetry(0);
    }
}
