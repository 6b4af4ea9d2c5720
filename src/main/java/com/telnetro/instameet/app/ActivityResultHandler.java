/*
 * One-method contract for handling an activity result, answering with a boolean.
 */
package com.telnetro.instameet.app;

import android.content.Intent;

public interface ActivityResultHandler {
    public boolean handleActivityResult(final int requestCode, final int resultCode, final Intent data);
}
