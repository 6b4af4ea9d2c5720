/*
 * Start step of the onboarding flow. onResume uses the stored login to decide what to show.
 * onNextPressed either moves on or checks the typed e-mail and password and starts a login. The
 * answer to that login, SignInCallback, saves the account and moves to step 1 itself.
 */
package com.telnetro.instameet.app.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.InstameetFragment;
import com.telnetro.instameet.app.UserPreferences;
import com.telnetro.instameet.app.util.Validators;

/**
 * The start screen: what the app does, and, without an account, sign-in by e-mail and password or
 * the way to registration. Next signs in, or with an account plans a meeting (step 1).
 */
public final class StartScreenFragment extends InstameetFragment {
    EditText emailField;
    EditText passwordField;

    public StartScreenFragment() {
    }

    @Override
    protected View createBodyView(final LayoutInflater inflater, final ViewGroup fragmentBodyContainer) {
        return inflater.inflate(R.layout.fragment_start_screen, fragmentBodyContainer, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emailField = (EditText) view.findViewById(R.id.start_email);
        passwordField = (EditText) view.findViewById(R.id.start_password);
        view.findViewById(R.id.start_register).setOnClickListener(new RegisterScreenListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so a login made meanwhile hides the account fields and relabels
        // Next.
        final boolean loggedIn = UserPreferences.getInstance(activity).isLoggedIn();
        getView().findViewById(R.id.start_account).setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        setNextButtonText(loggedIn ? R.string.title_section_home : R.string.sign_in);
    }

    /**
     * The screen works without the server connection, which needs an account first.
     */
    @Override
    protected boolean allowsBack() {
        return false;
    }

    @Override
    public int onNextPressed() {
        if (UserPreferences.getInstance(activity).isLoggedIn()) {
            // Step 1 is returned straight away when an account is stored, and no login is sent.
            return 1;
        }
        // The e-mail is trimmed but the password is kept as typed, though a password of only
        // spaces still counts as empty.
        final String email = emailField.getText().toString().trim();
        final String password = passwordField.getText().toString();
        // Emptiness is tested first, so isValidEmail never sees a blank address.
        if (Validators.isEmpty(email) || Validators.isEmpty(password)) {
            Toast.makeText(activity, R.string.empty_fields, Toast.LENGTH_SHORT).show();
        } else if (!Validators.isValidEmail(email)) {
            Toast.makeText(activity, R.string.email_invalid, Toast.LENGTH_SHORT).show();
        } else {
            activity.showProgress(this);
            createApiClient().login(email, password, new SignInCallback(this, email, password));
        }
        // Returned on every path without a stored account, including a started login, whose step
        // change comes from SignInCallback instead.
        return -1;
    }

    @Override
    public void handleFlowState(final FlowState flowState) {
        // The screen keeps no flow state of its own, so it resumes the flow at once.
        flowState.resumeFlow();
    }
}
