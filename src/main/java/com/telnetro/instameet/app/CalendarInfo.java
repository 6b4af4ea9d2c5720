/*
 * Immutable holder for one calendar's id, account name, display name, owner and colour, all set
 * once in the constructor and read through public final fields.
 */
package com.telnetro.instameet.app;

/**
 * A calendar of the device that events can be added to.
 */
public final class CalendarInfo {
    public final long id;
    public final String accountName;
    public final String displayName;
    public final String owner;
    public final int color;

    public CalendarInfo(final long id, final String accountName, final String displayName, final String owner,
            final int color) {
        this.id = id;
        this.accountName = accountName;
        this.displayName = displayName;
        this.owner = owner;
        this.color = color;
    }
}
