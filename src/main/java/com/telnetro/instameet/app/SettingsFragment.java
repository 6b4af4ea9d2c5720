/*
 * Shows the preference screen for the default event title, location and calendar, and opens the
 * user settings and attached accounts screens on top of it. A loader built from the activity
 * supplies the calendars, and their display names and ids fill the calendar list. The chosen id is
 * stored as a long under "default_calendar" instead of being stored by the list preference itself.
 * The title and location summaries mirror their stored strings; they are refreshed on resume and
 * on each change while the fragment is resumed. While attached, the fragment is the activity's
 * flow condition, so a back press first closes an open sub-screen.
 */
package com.telnetro.instameet.app;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.Loader;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnetro.ecal.eventplanner.R;

import java.util.List;

/**
 * Fragment that shows the Settings page.
 */
public final class SettingsFragment extends PreferenceFragment
        implements
        LoaderManager.LoaderCallbacks<List<CalendarInfo>>,
        SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceChangeListener,
        FlowCondition {
    /**
     * Set in onAttach. The cast fails with ClassCastException unless the host is an
     * InstameetActivity.
     */
    private InstameetActivity activity;
    private SharedPreferences preferences;
    private EditTextPreference titlePreference;
    private EditTextPreference locationPreference;
    private ListPreference calendarPreference;
    /**
     * Parallel to calendarEntryValues: index i holds the display name of the calendar whose id
     * string is at index i. Both stay null until the first load finishes.
     */
    private String[] calendarEntries;
    private String[] calendarEntryValues;

    /**
     * Creates a new instance of this fragment.
     * @return a new {@link Fragment} instance.
     */
    public static Fragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.activity = (InstameetActivity)activity;
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Setting this here and clearing it in onDetach ties the activity's back handling to this
        // fragment's attachment.
        this.activity.flowCondition = this;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity.flowCondition = null;
    }

    /**
     * Returns false when it closed a sub-screen and so used up the press, and true to let the
     * activity go on. Each call removes at most one fragment, the user settings one first, so with
     * both open it takes two presses.
     */
    @Override
    public boolean onBackPressed() {
        final FragmentManager fragmentManager = getFragmentManager();
        final Fragment userSettingsFragment = fragmentManager.findFragmentByTag("user_settings");
        if ((userSettingsFragment != null) && (userSettingsFragment.isAdded())) {
            fragmentManager
                    .beginTransaction()
                    .remove(userSettingsFragment)
                    .commit();
            return false;
        }
        final Fragment attachedAccounts = fragmentManager.findFragmentByTag("attached_accounts");
        if ((attachedAccounts != null) && (attachedAccounts.isAdded())) {
            fragmentManager
                    .beginTransaction()
                    .remove(attachedAccounts)
                    .commit();
            return false;
        }
        return true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loader id 0 with no arguments; onCreateLoader ignores both and always builds a calendar
        // list loader.
        getLoaderManager().initLoader(0, null, this);
        addPreferencesFromResource(R.xml.default_preferences);
        titlePreference = (EditTextPreference)findPreference("default_title");
        locationPreference = (EditTextPreference)findPreference("default_location");
        calendarPreference = (ListPreference)findPreference("dummy_default_calendar");
        // Only the calendar list gets this listener. The title and location are stored by their
        // own preferences and tracked through the shared preference listener.
        calendarPreference.setOnPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The summaries are refreshed here because the listener below is unregistered while
        // paused, so onSharedPreferenceChanged misses changes made in that time.
        titlePreference.setSummary(preferences.getString("default_title", ""));
        locationPreference.setSummary(preferences.getString("default_location", ""));
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceTreeClick(final PreferenceScreen preferenceScreen,
                                         final Preference preference) {
        final String key = preference.getKey();
        final FragmentManager fm;
        if ("default_account_settings".equals(key)) {
            final UserSettingsFragment fragment = new UserSettingsFragment();
            fm = getFragmentManager();
            // The tags used here are the ones onBackPressed looks up, so both places must use the
            // same strings.
            fm
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment, "user_settings")
                    .addToBackStack(null)
                    .commit();
        } else if ("attached_account_settings".equals(key)) {
            final AttachedAccountsFragment fragment = new AttachedAccountsFragment();
            fm = getFragmentManager();
            fm
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment, "attached_accounts")
                    .addToBackStack(null)
                    .commit();
        }
        // Returns the superclass's result for these two keys as well as for any other.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the title and location summaries follow their values; other keys are ignored.
        if ("default_title".equals(key)) {
            findPreference(key).setSummary(sharedPreferences.getString(key, ""));
        } else if ("default_location".equals(key)) {
            findPreference(key).setSummary(sharedPreferences.getString(key, ""));
        }
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, final Object o) {
        // Returning false stops the framework from applying the change to the list preference
        // itself. The id is parsed and stored as a long instead, and selectCalendar shows it. The
        // value is always an id string built in onLoadFinished, so parseLong gets a parsable
        // number.
        if (preference.equals(calendarPreference)) {
            final String value = (String)o;
            if (value != null) {
                final long id = Long.parseLong(value);
                preferences.edit().putLong("default_calendar", id).apply();
                selectCalendar(value);
            }
        }
        return false;
    }

    @Override
    public Loader<List<CalendarInfo>> onCreateLoader(int id, Bundle args) {
        return new CalendarListLoader(activity);
    }

    @Override
    public void onLoadFinished(Loader<List<CalendarInfo>> loader, List<CalendarInfo> data) {
        // An empty list leaves both arrays empty, so no calendar can be selected.
        final int size = data.size();
        calendarEntries = new String[size];
        calendarEntryValues = new String[size];
        for (int i = 0; i < size; i++) {
            final CalendarInfo item = data.get(i);
            calendarEntries[i] = item.displayName;
            calendarEntryValues[i] = String.valueOf(item.id);
        }
        calendarPreference.setEntries(calendarEntries);
        calendarPreference.setEntryValues(calendarEntryValues);
        // With no saved calendar, the default -1 becomes "-1". That matches no entry unless a
        // calendar has that id, so the selection and summary stay unchanged.
        selectCalendar(String.valueOf(preferences.getLong("default_calendar", -1L)));
    }

    /**
     * The arrays and the preference entries from the last load stay in place after a reset.
     */
    @Override
    public void onLoaderReset(Loader<List<CalendarInfo>> loader) {

    }

    private void selectCalendar(final String value) {
        // findIndexOfValue returns -1 when the value is absent or no entries are set yet, and then
        // nothing changes. The index is valid for calendarEntries because that is the same array
        // passed to setEntries.
        final int index = calendarPreference.findIndexOfValue(value);
        if (index >= 0) {
            final String calendarName = calendarEntries[index];
            calendarPreference.setSummary(calendarName);
            calendarPreference.setValueIndex(index);
        }
    }

}
