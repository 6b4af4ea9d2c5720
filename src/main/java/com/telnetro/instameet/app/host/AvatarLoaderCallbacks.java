/*
 * Loads invitee avatars in the background and puts them on the fragment. onCreateLoader builds an
 * InviteeImageLoader from the "emails" and "dimen" arguments that HostRefineFragment.loadAvatars
 * passes to restartLoader. When the load finishes, the bitmaps go into the fragment's avatarCache
 * and the invitee views are redrawn from it.
 */
package com.telnetro.instameet.app.host;

import android.app.LoaderManager;
import android.content.Loader;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.telnetro.instameet.app.InviteeImageLoader;

import java.util.Map;

final class AvatarLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final HostRefineFragment host;
    
    AvatarLoaderCallbacks(HostRefineFragment host) {
        this.host = host;
    }
    
    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        Map images = (Map) data;

        // The cache is cleared and then refilled, so only emails from the latest load keep an
        // avatar.
        host.avatarCache.clear();
        host.avatarCache.putAll(images);
        // Runs after the cache is filled, so each loadAvatar call inside finds the new bitmaps.
        host.refreshInviteeViews();
    }
    
    @Override
    public final Loader<Map<String, Bitmap>> onCreateLoader(int id, Bundle args) {
        String[] emails = args.getStringArray("emails");
        final int dimen = args.getInt("dimen");
        return new InviteeImageLoader(host.activity, emails, dimen);
    }
    
    @Override
    public final void onLoaderReset(Loader loader) {
    }
}
