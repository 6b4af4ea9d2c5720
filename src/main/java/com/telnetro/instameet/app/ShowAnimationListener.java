/*
 * Sets the fragment's isActive flag once the show animation ends, so the coachmarks count as
 * active only after they are fully shown.
 */
package com.telnetro.instameet.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ShowAnimationListener extends AnimatorListenerAdapter {
    final InstameetFragment fragment;
    ShowAnimationListener(final InstameetFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.isActive = true;
    }
}
