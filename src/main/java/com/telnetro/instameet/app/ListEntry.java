package com.telnetro.instameet.app;

/**
 * Item to display in the attached accounts list.
 */
public final class ListEntry {
    /**
     * The type of the list item.
     */
    int type;
    /**
     * The text associated with the list item.
     */
    String text;
    /**
     * Whether the email address for this item is approved or not.
     */
    boolean approved;

    /**
     * Indicates whether this is the primary entry or not.
     */
    private boolean primary;

    /**
     * Creates a new list item that contains the given text, and is a header item.
     * @param text the title of the header item.
     */
    public ListEntry(final String text) {
        this.text = text;
        // Types are 0 for a header and 1 or 2 otherwise. AccountListAdapter uses them directly as
        // view types, so they must stay below its view type count of 3.
        this.type = 0;
    }

    /**
     * Creates a new list item by the given data.
     * @param text the email of which to display the approval status.
     * @param approved the approval status.
     * @param primary if the item is the primary item.
     */
    public ListEntry(final String text, final boolean approved, final boolean primary) {
        this.text = text;
        this.type = primary ? 1 : 2;
        this.approved = approved;
        this.primary = primary;
    }

    /**
     * Creates a new list entry of type 1 that is neither approved nor primary.
     * @param text the text of the entry.
     * @param variant only distinguishes this constructor.
     */
    public ListEntry(final String text, final byte variant) {
        // variant is never read. This yields type 1 with approved and primary both false.
        this.text = text;
        this.type = 1;
        this.approved = false;
        this.primary = false;
    }

}
