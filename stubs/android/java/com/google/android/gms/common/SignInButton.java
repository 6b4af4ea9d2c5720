// Stand-in for the Play services sign-in button (not served): a plain button holding an account.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Plain sign-in button. There is no sign-in service: a caller or test hands it the account with
 * {@link #setAccount}, and the code that handles its click reads that account back as the
 * sign-in result (null name, e-mail and image url when none was given).
 */
public class SignInButton extends Button {
    private String accountName;
    private String accountEmail;
    private String accountImageUrl;

    /**
     * The Play services SignInButton is a FrameLayout holding a styled button; this one is a plain
     * Button.
     */
    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the account that the next click signs in with.
     */
    public void setAccount(String name, String email, String imageUrl) {
        this.accountName = name;
        this.accountEmail = email;
        this.accountImageUrl = imageUrl;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountEmail() {
        return accountEmail;
    }

    public String getAccountImageUrl() {
        return accountImageUrl;
    }
}
