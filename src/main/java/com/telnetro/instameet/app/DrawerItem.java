/*
 * Holds one navigation drawer row: its type, int title, icon resource id and a mutable icon field
 * that stays null until something assigns it.
 */
package com.telnetro.instameet.app;

import android.graphics.drawable.Drawable;

/**
 * A row of the navigation drawer: type 0 is a plain row, 1 an action row.
 */
public final class DrawerItem {
    final int type;
    final int title;
    final int iconRes;
    /** The icon, resolved from iconRes on first use. */
    Drawable icon;

    public DrawerItem(final int type, final int title, final int iconRes) {
        this.type = type;
        this.title = title;
        this.iconRes = iconRes;
    }
}
