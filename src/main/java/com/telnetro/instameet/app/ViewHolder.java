package com.telnetro.instameet.app;

import android.widget.TextView;

/**
 * View holder for attached emails.
 */
final class ViewHolder {
    /**
     * Kept in the row view's tag so recycled rows skip findViewById.
     */
    TextView label;
}
