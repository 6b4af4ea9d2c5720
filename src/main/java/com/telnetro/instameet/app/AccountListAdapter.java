/*
 * Feeds a ListView with the rows of the attached accounts screen and picks one of three row kinds
 * from each entry's type: a header row for type 0, a row with an uppercase primary label for type
 * 2, and an email row with an approved or waiting icon for any other type. Entries are appended
 * through addEntry, which refuses duplicate text. Each row's TextView is cached in a ViewHolder
 * tag, so recycled views skip the lookup. Drawables are loaded lazily and kept for the adapter's
 * lifetime.
 */
package com.telnetro.instameet.app;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnetro.ecal.eventplanner.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for displaying all of the user's attached emails and their statuses.
 */
public final class AccountListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Entries in display order; the index in this list is the adapter position. It is
     * package-visible, so other classes can also change it.
     */
    List<ListEntry> entries = new ArrayList<>();
    private Resources resources;
    private UserPreferences preferences;
    private Drawable approvedIcon;
    private Drawable waitingIcon;
    /**
     * Cached on the first type 2 row. It stays null when the stored user type is neither provider,
     * so the lookup runs again on every such row.
     */
    private Drawable providerIcon;

    public AccountListAdapter(final Context context) {
        this.context = context;
        resources = this.context.getResources();
        inflater = LayoutInflater.from(this.context);
        // UserPreferences.getInstance throws IllegalStateException off the main thread, so the
        // adapter must be created on the main thread.
        preferences = UserPreferences.getInstance(this.context);
    }

    /**
     * Adds a list entry to the adapter.
     * @param entry the item to add.
     * @return the position of the added item, or -1 if no item was added.
     */
    public int addEntry(final ListEntry entry) {
        boolean found = false;
        final int count = entries.size();
        for (int i = 0; i < count; i++) {
            final ListEntry item = entries.get(i);
            if (item.text.equals(entry.text)) {
                found = true;
                break;
            }
        }
        int position = -1;
        if (!found) {
            entries.add(entry);
            // ListEntry does not override equals, so indexOf finds this very object, which was
            // just appended at size - 1.
            position = entries.indexOf(entry);
        }
        return position;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(final int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    public ListEntry getEntry(final int position) {
        return entries.get(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // The header and the primary address are not enabled, see isEnabled.
        return false;
    }

    @Override
    public boolean isEnabled(final int position) {
        final ListEntry entry = entries.get(position);
        // Rows of any type other than 0 and 2 are clickable.
        return !(entry.type == 0 || entry.type == 2);
    }

    @Override
    public int getItemViewType(final int position) {
        final ListEntry entry = entries.get(position);
        // The returned type must be below getViewTypeCount's 3, and ListEntry's constructors only
        // produce 0, 1 and 2. ListView hands back a convertView only for rows of the same type, so
        // getView can cast the tag to the holder built for that layout.
        return entry.type;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        final ListEntry entry = entries.get(position);
        final int entryType = entry.type;
        if (entryType == 0) {
            TextView textView;
            if (view == null) {
                view = inflater.inflate(R.layout.list_attached_header, parent, false);
                holder = new ViewHolder();
                holder.label = textView = (TextView)view.findViewById(R.id.header_attached);
                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }
            textView = holder.label;
            textView.setText(entry.text);
            // Clears any drawable, because the header row never shows an icon.
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else if (entryType == 2) {
            // Show the primary email
            TextView textView;
            if (view == null) {
                view = inflater.inflate(R.layout.list_attached_item, parent, false);
                holder = new ViewHolder();
                holder.label = textView = (TextView)view.findViewById(R.id.attached_email);
                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }
            if (providerIcon == null) {
                // Load the provider indicator if it's the first load.
                final String userType = preferences.getValue("user_type");
                final Resources resources = context.getResources();
                // An e-mail account stores no "user_type", so it reads as null.
                if ("google_plus".equals(userType)) {
                    providerIcon = resources.getDrawable(R.drawable.account_googleplus);
                } else if ("facebook".equals(userType)) {
                    providerIcon = resources.getDrawable(R.drawable.account_facebook);
                }

            }
            textView = holder.label;
            final String label = entry.text + "\n";
            // The provider icon appears only on the row whose text equals the stored email
            // address. Other type 2 rows get their drawables cleared, because a recycled view may
            // still carry the icon.
            if (((preferences.getValue("user_email_address").equals(entry.text))
                    && (providerIcon != null))) {
                textView.setCompoundDrawablesWithIntrinsicBounds(providerIcon, null, null, null);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            final SpannableStringBuilder builder = new SpannableStringBuilder(label);
            final int start = label.length();
            final String text = resources.getString(R.string.primary);
            builder.append(text.toUpperCase());
            final TextAppearanceSpan appearanceSpan = new TextAppearanceSpan(context,
                    R.style.PrimaryAccountAppearance);
            builder.setSpan(appearanceSpan, start, start + text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
            // The row view itself is also disabled, matching isEnabled returning false for type 2.
            view.setEnabled(false);
        } else {
            TextView textView;
            // Both status icons are loaded on the first row of this kind and reused by every later
            // row.
            if (approvedIcon == null) {
                approvedIcon = resources.getDrawable(R.drawable.ic_approved);
            }
            if (waitingIcon == null) {
                waitingIcon = resources.getDrawable(R.drawable.ic_waiting_validation);
            }
            if (view == null) {
                view = inflater.inflate(R.layout.list_attached_item, parent, false);
                holder = new ViewHolder();
                holder.label = textView = (TextView)view.findViewById(R.id.attached_email);
                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }
            textView = holder.label;
            textView.setText(entry.text);
            // Each bind sets one of the two icons, so a recycled row never keeps the previous
            // entry's status.
            if (entry.approved) {
                textView.setCompoundDrawablesWithIntrinsicBounds(approvedIcon, null, null, null);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(waitingIcon, null, null, null);
            }
        }
        return view;
    }
}
