/*
 * Account registration screen. The next button checks name, email and password and sends a
 * registration request answered through AccountCreateCallback, while Facebook and Google Plus
 * sign-in report back through register. Both paths meet in finishRegistration, which stores the
 * profile image and credentials, then shows an email suggestions dialog or returns to the start
 * screen. The chosen emails are sent to be attached to the account, and showAttachResults turns
 * attach results into a dialog. Lifecycle calls are passed on to the social login manager, which
 * is built in onAttach and is registered for the activity's results.
 */
package com.telnetro.instameet.app.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;
import android.util.Log;

import com.telnetro.android.AlertDialogFragment;
import com.telnetro.android.DialogClickListener;
import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.RequestCodes;
import com.telnetro.instameet.app.InstameetActivity;
import com.telnetro.instameet.app.InstameetApplication;
import com.telnetro.instameet.app.InstameetFragment;
import com.telnetro.instameet.app.EmailSuggestionsDialog;
import com.telnetro.instameet.app.EmailSuggestionsListener;
import com.telnetro.instameet.app.UserPreferences;
import com.telnetro.instameet.app.util.Validators;
import com.telnetro.instameet.app.comm.AttachResult;
import com.telnetro.instameet.app.comm.Attendee;
import com.telnetro.instameet.app.comm.Cancelable;
import com.telnetro.instameet.app.comm.MeetingRequests;
import com.telnetro.instameet.app.login.registration.FacebookButtonBinder;
import com.telnetro.instameet.app.login.registration.GooglePlusButtonBinder;
import com.telnetro.instameet.app.login.registration.RegistrationCallback;
import com.telnetro.instameet.app.login.registration.SocialLoginManager;
import com.facebook.widget.LoginButton;
import com.google.android.gms.common.SignInButton;

import java.util.ArrayList;
import java.util.List;

public final class RegisterFragment extends LoginBaseFragment implements EmailSuggestionsListener,
        RegistrationCallback {
    private EditText nameField;
    private EditText emailField;
    private EditText passwordField;

    UserPreferences appSettings;
    DialogClickListener dialogListener;
    private MeetingRequests registrationClient;
    private SharedPreferences preferences;
    private SocialLoginManager accountHelper;
    private FacebookButtonBinder facebookHelper;
    private GooglePlusButtonBinder googleHelper;
    private Cancelable pendingCall;

    /**
     * Passing a null image URL makes the profile image come from the contact profile.
     */
    static void completeRegistration(RegisterFragment fragment, String username, String email,
                                     String password) {
        fragment.finishRegistration(username, email, password, null);
    }

    /**
     * Lists each address whose status is existing account or already attached, both shown with the
     * same text, and skips all other statuses; if none qualify, no dialog appears.
     */
    static void showAttachResults(RegisterFragment fragment, List results) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int size = results.size();
        for (int i = 0; i < size; i++) {
            AttachResult result = (AttachResult) results.get(i);
            String email = result.email;
            int status = result.status;
            String message;
            if (status == RequestCodes.STATUS_EXISTING_ACCOUNT) {
                message = fragment.getString(R.string.existing_account);
            } else if (status == RequestCodes.STATUS_ALREADY_ATTACHED) {
                message = fragment.getString(R.string.existing_account);
            } else {
                message = null;
            }
            if (message != null) {
                // A blank line goes between entries, but not before the first one.
                if (builder.toString().length() > 0) {
                    builder.append("\n\n");
                }
                builder.append(email + ":");
                builder.append("\n");
                TextAppearanceSpan span = new TextAppearanceSpan(fragment.activity, R.style.ResultAppearance);
                // start is where the address just appended begins, even when it also appears earlier.
                int start = builder.toString().lastIndexOf(email);
                builder.setSpan(span, start, email.length() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(message);
            }
        }
        if (builder.toString().length() > 0) {
            new AlertDialog.Builder(fragment.activity).setTitle(R.string.alert_title_attached).setMessage(builder)
                    .setNegativeButton(R.string.ok, null).create().show();
        }
    }

    public static Fragment newInstance() {
        return new RegisterFragment();
    }

    // region Lifecycle

    public RegisterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // accountHelper already exists here because onAttach runs before onCreate.
        accountHelper.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        accountHelper.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        accountHelper.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        accountHelper.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        accountHelper.onResume();

        // restore listener
        EmailSuggestionsDialog emailsDialog = (EmailSuggestionsDialog) getFragmentManager()
                .findFragmentByTag("emails_dialog");
        if (emailsDialog != null) {
            // A suggestions dialog restored after recreation gets this instance as its listener,
            // so its answer reaches the current fragment.
            emailsDialog.listener = this;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        accountHelper.onPause();
    }

    @Override
    protected View createBodyView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This API client sends both the registration request and the later attach request.
        this.registrationClient = createApiClient();

        appSettings = UserPreferences.getInstance(activity);

        preferences = PreferenceManager.getDefaultSharedPreferences(
                getActivity());

        // The listener is created before the restored existing-account dialog, if there is one, is
        // pointed at it.
        dialogListener = new DialogButtonListener(this);
        Fragment dialog = getFragmentManager().findFragmentByTag("existing_account_dialog");
        if (dialog != null) {
            ((AlertDialogFragment) dialog).listener = dialogListener;
        }

        // The social login manager and its button binders are built here, before onCreate and
        // onViewCreated use them.
        accountHelper = new SocialLoginManager(activity, this);
        facebookHelper = accountHelper.createFacebookHandler(activity);
        googleHelper = accountHelper.createGooglePlusHandler(activity);

        ((InstameetActivity) activity).registerResultHandler(accountHelper);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        ((InstameetActivity) getActivity()).unregisterResultHandler(accountHelper);
    }

    // endregion

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setNextButtonText(R.string.create_account);

        nameField = (EditText) view.findViewById(R.id.register_name);
        emailField = (EditText) view.findViewById(R.id.register_email);
        passwordField = (EditText) view.findViewById(R.id.register_password);

        LoginButton facebookButton = (LoginButton) view.findViewById(R.id.facebook_button);
        SignInButton googleButton = (SignInButton) view.findViewById(R.id.google_plus_button);
        facebookHelper.bindButton(facebookButton);
        googleHelper.bindButton(googleButton);
    }

    // region Submit registration

    void finishRegistration(String username, String email, String password, String imageUrl) {
        // With a null imageUrl, as on the email path, the picture is taken from the contact
        // profile instead.
        super.downloadProfileImage(imageUrl);

        // save credentials
        UserPreferences appSettings = this.appSettings;
        // Social sign-in passes a null password here.
        appSettings.saveCredentials(username, email, password);

        InstameetApplication.trackScreen(activity, "/account/create-account-success");

        // on first run, ask the user about email suggestions

        if (!this.preferences.getBoolean("alert_email_suggestions", false)) {
            EmailSuggestionsDialog emailsDialog = (EmailSuggestionsDialog) getFragmentManager()
                    .findFragmentByTag("emails_dialog");

            // A dialog already showing is reused instead of adding a second one under the same
            // tag.
            if (emailsDialog != null) {
                emailsDialog.listener = this;
            } else {
                emailsDialog = new EmailSuggestionsDialog();
                emailsDialog.listener = this;
                emailsDialog.show(getFragmentManager(), "emails_dialog");
            }
        } else {
            super.resetToLogin();
            return;
        }
    }

    @Override
    public boolean isActive() {
        return super.isActive();
    }

    @Override
    public int onNextPressed() {
        // Cancels an earlier request still in flight, so repeated presses do not leave two
        // registrations pending.
        if (pendingCall != null) {
            pendingCall.cancel();
            pendingCall = null;
        }

        // get all values
        String emailAddress = emailField.getText().toString();
        String userName = nameField.getText().toString();
        String password = passwordField.getText().toString();
        String gcmId = appSettings.getValue("gcm_id");

        // check fields
        if (Validators.isEmpty(emailAddress) || Validators.isEmpty(userName) || Validators
                .isEmpty(password)) {
            Toast.makeText(getActivity(), R.string.empty_fields, Toast.LENGTH_SHORT).show();
            Log.e("RegisterUserFragment", "registerUser: Missing fields");
            return -1;
        }

        if (!Validators.isValidEmail(emailAddress)) {
            Toast.makeText(getActivity(), R.string.email_invalid, Toast.LENGTH_SHORT).show();
            Log.e("RegisterUserFragment", "registerUser: Invalid e-mail: " + emailAddress);
            return -1;
        }

        // The handle is kept so the next press can cancel this request, and AccountCreateCallback
        // carries the entered values for the answer.
        pendingCall = registrationClient.registerUser(userName, emailAddress, password, gcmId,
                new AccountCreateCallback(this, userName, emailAddress, password));
        return -1;
    }

    //endregion

    //region Social login

    @Override
    public void handleFlowState(InstameetFragment.FlowState state) {
        // Nothing needs confirming on this screen, so the flow carries on at once.
        state.resumeFlow();
    }

    @Override
    public void onSignInStarted() {
        // The progress shown here is hidden in register when sign-in completes.
        activity.showProgress(this);
    }

    @Override
    public void register(String username, String email, String userType, String imageUri) {
        activity.hideProgress();

        // The user type from the social provider is stored before the shared finish step.
        appSettings.saveUserType(userType);
        finishRegistration(username, email, null, imageUri);
    }

    //endregion


    //region Email suggestions

    @Override
    public void onSuggestionsSaved(List<String> emails) {
        // Builds one attendee per chosen address, each created with false, and sends them to be
        // attached to the user's own address.
        List<Attendee> attendees = new ArrayList<Attendee>();
        String myEmail = appSettings.getValue("user_email_address");
        boolean mailFound = false;
        for (String email : emails) {
            if (email.equals(myEmail)) {
                mailFound = true;
            }
            Attendee attendee = new Attendee(email, false);
            attendees.add(attendee);
        }

        // just in case
        if (!mailFound) {
            // If the user's own address was not among the choices it is appended, so it is always
            // in the list sent.
            Attendee me = new Attendee(myEmail, false);
            attendees.add(me);
        }

        String userEmail = appSettings.getValue("user_email_address");
        registrationClient.attachEmails(userEmail, attendees, new AttachCallback(this));
    }

    @Override
    public void onCancelled() {
        // Declining the suggestions still ends registration by returning to the start screen.
        super.resetToLogin();
    }

    //endregion
}
