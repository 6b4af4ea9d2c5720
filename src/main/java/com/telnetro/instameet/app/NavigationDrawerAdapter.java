/*
 * Adapts a fixed array of DrawerItem entries to the navigation drawer list, using two row layouts
 * chosen by each item's type. Type 0 uses the plain list-item layout, and any other type uses the
 * action-item layout. Both cache their TextView in the row's tag and draw the title with the icon
 * on its left. Icons are resolved lazily from iconRes and stored back into the item, so each
 * resource is loaded once.
 */
package com.telnetro.instameet.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnetro.ecal.eventplanner.R;

public final class NavigationDrawerAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private DrawerItem[] items;

    public NavigationDrawerAdapter(Context context, DrawerItem... items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.length;
    }

    @Override
    public final Object getItem(int position) {
        return items[position];
    }

    @Override
    public final long getItemId(int position) {
        // Ids equal positions. They stay stable because the items field is never reassigned.
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        // ListView requires view types in the range 0 up to getViewTypeCount() minus 1, so item
        // types must be 0 or 1.
        return items[position].type;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        DrawerItem drawerItem = items[position];
        // A recycled convertView comes from the same view type, so its tag holds the TextView of
        // the matching layout.
        if (drawerItem.type == 0) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_navigation_drawer, parent, false);
                convertView.setTag(convertView.findViewById(android.R.id.text1));
            }
            // An iconRes of 0 means no icon. The icon then stays null and no drawable is drawn.
            if (drawerItem.icon == null && drawerItem.iconRes != 0) {
                drawerItem.icon = context.getResources().getDrawable(drawerItem.iconRes);
            }

            TextView textView = (TextView) convertView.getTag();
            textView.setText(drawerItem.title);
            // Intrinsic bounds size the icon from its own dimensions, placed left of the title.
            textView.setCompoundDrawablesWithIntrinsicBounds(drawerItem.icon, null, null, null);
        } else {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.navigation_drawer_action_item, parent, false);
                convertView.setTag(convertView.findViewById(R.id.text));
            }
            // The same lazy, load-once icon lookup as for type 0 items.
            if (drawerItem.icon == null && drawerItem.iconRes != 0) {
                drawerItem.icon = context.getResources().getDrawable(drawerItem.iconRes);
            }
            TextView textView = (TextView) convertView.getTag();
            textView.setText(drawerItem.title);
            textView.setCompoundDrawablesWithIntrinsicBounds(drawerItem.icon, null, null, null);
        }
        return convertView;
    }
}
