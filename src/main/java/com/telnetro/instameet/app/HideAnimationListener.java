/*
 * When the hide animation ends, sets the coachmarks layout to GONE and clears the fragment's
 * isActive flag, undoing what the show listener set.
 */
package com.telnetro.instameet.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class HideAnimationListener extends AnimatorListenerAdapter {
    final InstameetFragment fragment;
    HideAnimationListener(final InstameetFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onAnimationEnd(final Animator animation) {
        fragment.coachmarksLayout.setVisibility(View.GONE);
        fragment.isActive = false;
    }
}
