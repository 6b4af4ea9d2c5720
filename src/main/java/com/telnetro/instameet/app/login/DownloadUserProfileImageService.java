/*
 * Started service that reads an image address from its starting intent and runs a background task
 * to save that image. The task writes to the file given by getProfileImageFile and stops the
 * service when it is done.
 */
package com.telnetro.instameet.app.login;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.File;

public class DownloadUserProfileImageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public DownloadUserProfileImageService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("DownloadUserProfileImageService", "onStartCommand");
        // A sticky service restarted by the system gets a null intent.
        String imageUri = intent == null ? null : intent.getStringExtra("image_uri");

        if (imageUri == null) {
            Log.w("DownloadUserProfileImageService", "no image to download");
            // There is nothing to do, so the system is told not to restart the service.
            return START_NOT_STICKY;
        }

        new ProfileImageDownloadTask(this).execute(new String[]{imageUri});

        return START_STICKY;
    }

    public static File getProfileImageFile(Context context) {
        File storageDir = context.getFilesDir();
        // This fixed path is shared by the download task and the contact-profile copy in the login
        // fragments.
        return new File(storageDir, "profile_image");
    }
}
