/*
 * Shared base for login screens. It keeps the host activity as an InstameetActivity, turns off the
 * default back handling, and can clear the screens back to the start screen. It also saves a
 * profile image, either from a URL through the download service or from the device owner's contact
 * profile, whose photo is written as PNG to the same profile image file.
 */
package com.telnetro.instameet.app.login;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.telnetro.instameet.app.InstameetActivity;
import com.telnetro.instameet.app.InstameetFragment;
import com.telnetro.instameet.app.onboarding.StartScreenFragment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

abstract class LoginBaseFragment extends InstameetFragment {
    private InstameetActivity instameetActivity;

    // region Navigation

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Attaching to any other activity type throws ClassCastException, and both resetToLogin
        // and loadContactProfile rely on this field.
        this.instameetActivity = (InstameetActivity) activity;
    }

    @Override
    protected final boolean allowsBack() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Shows the previous screen itself, so the activity does not go back a second time.
        activity.goBack();
        return false;
    }

    public void resetToLogin() {
        InstameetActivity activity = this.instameetActivity;

        // Clears the stacked fragments before showing the start screen, then resets the drawer and
        // refreshes its header.
        activity.clearFragments();

        activity.showFragment(0, new StartScreenFragment());

        activity.navigationDrawer.reset();
        activity.navigationDrawer.refreshHeader();
    }

    //endregion

    public void downloadProfileImage(String url) {
        // Without a URL, the photo comes from the contact profile instead, and the display name it
        // returns is dropped here.
        if (url != null) {
            Intent intent = new Intent(getActivity(), DownloadUserProfileImageService.class);
            intent.putExtra("image_uri", url);
            activity.startService(intent);
        } else {
            loadContactProfile();
        }
    }

    public String loadContactProfile() {
        // Only the first row of the owner's profile is read; with no row the method returns null
        // and writes no file.
        Cursor cursor = instameetActivity.getContentResolver().query(ContactsContract.Profile.CONTENT_URI,
                new String[]{"display_name", "photo_uri"}, null, null, null);
        String displayName = null;
        try {
            int nameIdx = cursor.getColumnIndex("display_name");
            int imageIdx = cursor.getColumnIndex("photo_uri");

            if (cursor.moveToFirst()) {
                displayName = cursor.getString(nameIdx);
                String imageUri = cursor.getString(imageIdx);

                if (imageUri != null) {
                    try {
                        InputStream photo = instameetActivity.getContentResolver()
                                .openInputStream(Uri.parse(imageUri));
                        Bitmap bitmap;
                        try {
                            bitmap = BitmapFactory.decodeStream(photo);
                        } finally {
                            photo.close();
                        }

                        // Writes to the same file the download task fills, so whichever runs last
                        // leaves its image there.
                        File imageFile = DownloadUserProfileImageService.getProfileImageFile(
                                instameetActivity);
                        OutputStream os = new BufferedOutputStream(
                                new FileOutputStream(imageFile));
                        try {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                        } finally {
                            os.close();
                        }
                    } catch (IOException e) {
                        // Photo errors are only logged; the display name read above is still
                        // returned.
                        Log.i("LoginFragment", "error loading profile image", e);
                    }
                }
            }
        } finally {
            cursor.close();
        }
        return displayName;
    }
}
