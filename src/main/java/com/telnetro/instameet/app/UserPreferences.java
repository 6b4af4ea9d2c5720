package com.telnetro.instameet.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import com.telnetro.instameet.app.prefs.SecureStore;
import com.telnetro.instameet.app.prefs.StoreKeyParams;

/**
 * Stores the user's preferences (encrypted when needed) using Android
 * {@link SharedPreferences}.
 */
public final class UserPreferences {
    /**
     * Passed into StoreKeyParams together with the package name and the device's ANDROID_ID.
     */
    private static final byte[] key;
    private static UserPreferences instance;

    static {
        // Placeholder salt; supply the application's own value.
        key = new byte[20];
    }

    final SharedPreferences preferences;
    /**
     * Listener for user preference updates.
     */
    public SettingsListener listener;
    private final Context context;
    private SecureStore secureStore;

    /**
     * Creates a new user preferences instance. Use {@link #getInstance(Context)} instead.
     * @param context the current context.
     */
    private UserPreferences(final Context context) {
        // Keeps the application context so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
        preferences =
                this.context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
        final String id = Settings.Secure.getString(this.context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        final StoreKeyParams params = new StoreKeyParams(key, this.context.getPackageName(), id);
        secureStore = new SecureStore(preferences, params);
    }

    /**
     * Retrieves the current instance of the user preferences, or creates a new one when
     * necessary.
     * @param context the current context.
     * @return an instance of the user preferences
     */
    public static UserPreferences getInstance(final Context context) {
        // The singleton is created without synchronization. This check keeps creation and the
        // shared editor on the main thread, and any other thread gets an IllegalStateException.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException(
                    "UserPreferences can only be used on the main thread");
        }
        if (instance == null) {
            instance = new UserPreferences(context);
        }
        return instance;
    }

    /**
     * Stores the given value in the preferences encrypted, Use {@link #commit()} to commit the
     * changes.
     * @param name the name of the preference for the given value.
     * @param value the value to store.
     * @see #commit()
     */
    public void putEncrypted(final String name, final String value) {
        final SecureStore store = secureStore;
        // Edits accumulate in one editor shared by all callers until commit. Each value is
        // encrypted together with its preference name.
        if (store.editor == null) {
            store.editor = store.preferences.edit();
        }
        final String encrypted = store.obfuscator.obfuscate(value, name);
        store.editor.putString(name, encrypted);
    }

    /**
     * Writes the changes to permanent storage asynchronously.
     */
    public void commit() {
        final SecureStore store = secureStore;
        if (store.editor != null) {
            // apply writes asynchronously. Dropping the editor makes the next putEncrypted start a
            // fresh one, and commit does nothing when nothing is pending.
            store.editor.apply();
            store.editor = null;
        }
    }

    /**
     * Saves the given credentials to permanent storage. Also fires a {@link
     * SettingsListener#onSaved()} event if {@link #listener} is not
     * null.
     * @param username the user's username.
     * @param emailAddress the user's email address.
     * @param password the user's password.
     */
    public void saveCredentials(final String username, final String emailAddress,
                                final String password) {
        putEncrypted("user_name", username);
        putEncrypted("user_email_address", emailAddress);
        putEncrypted("user_password", password);
        commit();
        // The listener fires once apply is queued, not once the write reaches disk.
        if (listener != null) {
            listener.onSaved();
        }
    }

    /**
     * Removes the saved credentials and login type from permanent storage (log out). Also fires a
     * {@link SettingsListener#onCleared()} event if {@link #listener} is not null.
     */
    public void clearCredentials() {
        preferences.edit().remove("user_name").remove("user_email_address").remove("user_password")
                .remove("user_type").apply();
        if (listener != null) {
            listener.onCleared();
        }
    }

    /**
     * Saves the user's login type to permanent storage.
     * @param type the type of provider that was used for login (e.g. 'facebook' or
     *             'google_plus').
     */
    public void saveUserType(final String type) {
        putEncrypted("user_type", type);
        commit();
    }

    /**
     * Retrieves and decrypts the value for the given key that was previously saved by calling
     * {@link #putEncrypted(String, String)}.
     * @param key the key of which to get the decrypted value.
     * @return any previously saved value, decrypted, or null if nothing could be found using
     * the given key.
     */
    public String getValue(final String key) {
        return secureStore.getString(key);
    }

    /**
     * Checks whether the user has saved credentials or not.
     * @return true if the user has saved credentials (i.e. has logged in before), false
     * otherwise.
     */
    public boolean isLoggedIn() {
        // Login state depends only on "user_name" decrypting to a non-null value.
        return (secureStore.getString("user_name") != null);
    }

}
