/*
 * Builds the email addresses to suggest from the device's accounts: only account names matching
 * the platform email pattern are kept, in account order, without duplicates and without the
 * address stored as the user's own email.
 */
package com.telnetro.instameet.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class EmailSuggestionHelper {
    public static List<String> getSuggestions(final Context context) {
        final List<String> result = new ArrayList<>();

        final UserPreferences userPrefs = UserPreferences.getInstance(context);
        final String userEmail = userPrefs.getValue("user_email_address");

        final Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        final AccountManager accountManager = AccountManager.get(context);
        final Account[] accounts = accountManager.getAccounts();
        for (final Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                final String accountEmail = account.name;
                // If no user email is stored and getValue gives null, equals is simply false and
                // no account is skipped for it.
                if (!result.contains(accountEmail) && !accountEmail.equals(userEmail)) {
                    result.add(accountEmail);
                }
            }
        }

        return result;
    }
}
