/*
 * Drives the register and start screens by filling their fields and clicking their buttons, then
 * checks what ends up in UserPreferences, on screen and in toasts or dialogs. Each test starts
 * from a fresh logged-out activity under a fixed clock. register and signIn are the shared
 * helpers, and each needs the matching screen to be showing. Steps that depend on the server go
 * through TestServer.await; checks the app makes locally, such as the address format, are asserted
 * at once.
 */
package com.telnetro.instameet.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static com.telnetro.instameet.app.TestScreen.idle;
import static com.telnetro.instameet.app.TestScreen.shown;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.gms.common.SignInButton;
import com.telnetro.ecal.eventplanner.R;
import com.telnetro.instameet.app.host.HostGatherDetailsFragment;
import com.telnetro.instameet.app.login.DownloadUserProfileImageService;
import com.telnetro.instameet.app.login.RegisterFragment;
import com.telnetro.instameet.app.onboarding.StartScreenFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Registration, sign-in and social sign-in on the start and register screens, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AccountsTest {

    private InstameetActivity activity;
    private UserPreferences user;

    @Before
    public void startLoggedOut() {
        SystemClock.setCurrentTimeMillis(1_700_000_000_000L);
        TestDevice.register();
        // No credentials are saved first, so the activity opens logged out.
        activity = Robolectric.buildActivity(InstameetActivity.class).setup().get();
        user = UserPreferences.getInstance(activity);
    }

    @Test
    public void registerSavesTheAccountAndAttachesTheChosenSuggestions() {
        // A Google-typed device account, which the suggestions dialog later lists first.
        shadowOf(AccountManager.get(activity)).addAccount(new Account("ann.work@accounts.example", "com.google"));
        // A 4x4 PNG is stored as the device owner's profile photo; after registration the profile
        // image file below must be non-empty.
        ContentValues profile = new ContentValues();
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        profile.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photo.toByteArray());
        activity.getContentResolver().insert(ContactsContract.Profile.CONTENT_URI, profile);
        register("Ann", "ann@accounts.example", "secret");
        // Registration finishes asynchronously; the suggestions dialog appearing marks its end,
        // after which the saved name, address and image are checked.
        TestServer.await(() -> activity.getFragmentManager().findFragmentByTag("emails_dialog") != null);
        assertTrue(DownloadUserProfileImageService.getProfileImageFile(activity).length() > 0);
        assertEquals("Ann", user.getValue("user_name"));
        assertEquals("ann@accounts.example", user.getValue("user_email_address"));
        EmailSuggestionsDialog suggestions =
                (EmailSuggestionsDialog) activity.getFragmentManager().findFragmentByTag("emails_dialog");
        assertEquals("ann.work@accounts.example", suggestions.adapter.getSuggestion(0));

        // Saving the suggestions leads back to the start screen with no toast, so no error was
        // reported, and leaves the user logged in.
        suggestions.getView().findViewById(R.id.button_save_emails).performClick();
        TestServer.await(() -> shown(activity) instanceof StartScreenFragment);
        assertNull(ShadowToast.getLatestToast());
        assertTrue(user.isLoggedIn());
    }

    @Test
    public void registeringATakenAddressOffersToSignIn() throws Exception {
        register("Bob", "bob@accounts.example", "secret");
        TestServer.await(() -> user.isLoggedIn());
        // Drawer position 5 logs out, so the next registration runs from the start screen.
        activity.navigationDrawer.drawerList.performItemClick(null, 5, 0);
        idle();
        assertFalse(user.isLoggedIn());
        assertTrue(shown(activity) instanceof StartScreenFragment);

        // The same address under another name and password is refused, and the app shows the
        // existing-account dialog.
        register("Bobby", "bob@accounts.example", "other");
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.existing_account), shadowOf(dialog).getMessage().toString());
        // The positive button leaves the user on the start screen, still logged out, to sign in
        // there.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shown(activity) instanceof StartScreenFragment);
        assertFalse(user.isLoggedIn());

        // An address attached to another account is refused as taken too.
        TestServer.passport("login.php", "bob-device", "Bob", "bob@accounts.example");
        TestServer.api("user/setAttachedAccounts", "bob-device", new JSONObject().put("accounts",
                new JSONArray().put(new JSONObject().put("value", "bob.home@accounts.example"))));
        register("Bobby", "bob.home@accounts.example", "other");
        // The first dialog stays the latest until another appears, so the wait compares dialog
        // instances.
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        assertEquals(activity.getString(R.string.existing_account),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void anInvalidAddressStaysOnTheRegisterScreen() {
        // The malformed address is rejected without a server round trip, so the toast is already
        // there with no await.
        register("Cy", "cy-at-accounts.example", "secret");
        assertEquals(activity.getString(R.string.email_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof RegisterFragment);
        assertFalse(user.isLoggedIn());
    }

    @Test
    public void signInWithTheRightPasswordOnly() {
        register("Dee", "dee@accounts.example", "secret");
        TestServer.await(() -> user.isLoggedIn());
        // Logs out, then picks position 4. While logged out, that shows the account gate dialog
        // instead of its screen.
        activity.navigationDrawer.drawerList.performItemClick(null, 5, 0);
        activity.navigationDrawer.drawerList.performItemClick(null, 4, 0);
        idle();
        AccountDialogFragment gate =
                (AccountDialogFragment) activity.getFragmentManager().findFragmentByTag("account_dialog");
        // The gate's sign-in button leads to the start screen, which signIn expects.
        gate.getView().findViewById(R.id.popup_sign_in).performClick();
        idle();

        signIn("dee@accounts.example", "wrong");
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        // The refusal comes back as a toast and leaves the user logged out.
        assertEquals(activity.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(user.isLoggedIn());

        signIn("dee@accounts.example", "secret");
        // The right password opens the first hosting step, and the stored name and password match
        // the registration.
        TestServer.await(() -> shown(activity) instanceof HostGatherDetailsFragment);
        assertEquals("Dee", user.getValue("user_name"));
        assertEquals("secret", user.getValue("user_password"));
    }

    @Test
    public void socialSignInRegistersTheServiceAccountAndShowsItsImage() throws Exception {
        // A temporary PNG serves as the account's image; SignInButton receives its file URI.
        File image = File.createTempFile("eve", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.start_register).performClick();
        idle();
        SignInButton google = (SignInButton) activity.findViewById(R.id.google_plus_button);
        google.setAccount("Eve", "eve@accounts.example", image.toURI().toString());
        google.performClick();
        TestServer.await(() -> user.isLoggedIn());
        assertEquals("Eve", user.getValue("user_name"));
        assertEquals("eve@accounts.example", user.getValue("user_email_address"));
        // A social account is stored with its type and with no password.
        assertEquals("google_plus", user.getValue("user_type"));
        assertNull(user.getValue("user_password"));

        // Signing in started the image download service, so the test runs its command itself with
        // start id 1.
        Intent download = shadowOf(activity).getNextStartedService();
        Robolectric.buildService(DownloadUserProfileImageService.class, download).create()
                .startCommand(0, 1);
        ImageView header = (ImageView) activity.findViewById(R.id.navigationdrawer_account_image);
        // The header leaves the no-photo drawable once the downloaded image is shown.
        TestServer.await(() -> shadowOf(header.getDrawable()).getCreatedFromResId() != R.drawable.sidemenu_nophoto);
        assertTrue(DownloadUserProfileImageService.getProfileImageFile(activity).length() > 0);
        // The system restarts the sticky service with no intent when it had to end it during a download.
        assertEquals(Service.START_NOT_STICKY, Robolectric.buildService(DownloadUserProfileImageService.class)
                .create().get().onStartCommand(null, 0, 2));
    }

    @Test
    public void cancelOnTheRegisterScreenReturnsToTheScreenBeneath() {
        // Position 2 opens help; position 4, while logged out, then opens the account gate over
        // it.
        activity.navigationDrawer.drawerList.performItemClick(null, 2, 0);
        activity.navigationDrawer.drawerList.performItemClick(null, 4, 0);
        idle();
        AccountDialogFragment gate =
                (AccountDialogFragment) activity.getFragmentManager().findFragmentByTag("account_dialog");
        // Registering from the gate and then cancelling brings back the help screen beneath, not
        // the start screen.
        gate.getView().findViewById(R.id.popup_register).performClick();
        idle();
        ((RegisterFragment) shown(activity)).cancelButton.performClick();
        idle();
        assertTrue(shown(activity) instanceof HelpFragment);
    }

    private void register(String name, String email, String password) {
        // The start screen must be showing, because its register button opens the screen whose
        // fields are filled next.
        activity.findViewById(R.id.start_register).performClick();
        idle();
        RegisterFragment screen = (RegisterFragment) shown(activity);
        ((EditText) activity.findViewById(R.id.register_name)).setText(name);
        ((EditText) activity.findViewById(R.id.register_email)).setText(email);
        ((EditText) activity.findViewById(R.id.register_password)).setText(password);
        // Submits the form; any server result arrives later, and callers wait for it themselves.
        screen.nextButton.performClick();
    }

    private void signIn(String email, String password) {
        // Casts the shown fragment, so the start screen must be on top when this is called.
        StartScreenFragment screen = (StartScreenFragment) shown(activity);
        ((EditText) activity.findViewById(R.id.start_email)).setText(email);
        ((EditText) activity.findViewById(R.id.start_password)).setText(password);
        screen.nextButton.performClick();
    }
}
