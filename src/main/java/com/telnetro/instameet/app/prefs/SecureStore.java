package com.telnetro.instameet.app.prefs;

import android.content.SharedPreferences;
import android.util.Log;

/**
 * Reads values from {@link SharedPreferences} and unobfuscates them with a
 * {@link com.telnetro.instameet.app.prefs.Obfuscator}. Values that fail
 * validation are reported and <code>null</code> is returned.
 */
public final class SecureStore {

    public final Obfuscator obfuscator;

    public final SharedPreferences preferences;

    /**
     * Starts as null and is never assigned in this class.
     */
    public SharedPreferences.Editor editor;

    /**
     * Constructs a new SecureStore.
     * @param prefs Underlying storage for the data.
     * @param o Obfuscation utility.
     */
    public SecureStore(SharedPreferences prefs, Obfuscator o) {
        preferences = prefs;
        obfuscator = o;
        editor = null;
    }

    /**
     * Read and unobfuscate the string with the specified key. If the value
     * fails validation, a warning message is logged and <code>null</code>
     * is returned.
     * @param key The key for the shared preference to read.
     * @return The unobfuscated string, or <code>null</code> if there is no
     *         value or it fails validation.
     */
    public final String getString(String key) {
        String result = null;
        String value = preferences.getString(key, null);
        if (value != null) {
            try {
                // The preference name is also the key argument. On failure only the name is
                // logged, never the stored value.
                result = obfuscator.unobfuscate(value, key);
            } catch(ValidationException e) {
                // The stored value failed validation, so it is not used.
                Log.w("PreferenceObfuscator",
                        "Validation error while reading preference: " + key);
            }
        }
        // Null stands for both a missing value and an invalid one, and callers cannot tell which.
        return result;
    }
}
