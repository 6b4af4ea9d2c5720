/*
 * Background task behind the download service. It fetches the first address passed in, decodes it
 * as a bitmap and rewrites it as PNG into the profile image file. Then, on the main thread, it
 * sends a local broadcast on success and stops the service in either case.
 */
package com.telnetro.instameet.app.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

final class ProfileImageDownloadTask extends AsyncTask {
    final DownloadUserProfileImageService service;

    ProfileImageDownloadTask(DownloadUserProfileImageService service) {
        this.service = service;
    }

    private Boolean downloadImage(String... urls) {
        try {
            URL address = new URL(urls[0]);
            Log.i("DownloadUserProfileImageService", "doInBackground: " + address);
            InputStream stream = new BufferedInputStream(address.openStream());
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(stream);
                // A response that cannot be decoded returns false before the file is opened, so an
                // image saved earlier stays in place.
                if (bitmap == null) {
                    Log.i("DownloadUserProfileImageService", "failed downloading profile image");
                    return Boolean.valueOf(false);
                }
            } finally {
                stream.close();
            }

            File profileImageFile = DownloadUserProfileImageService.getProfileImageFile(this.service);
            OutputStream os = new BufferedOutputStream(new FileOutputStream(profileImageFile));
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            } finally {
                os.flush();
                os.close();
            }
        } catch (IOException e) {
            Log.w("DownloadUserProfileImageService", "error downloading file", e);
            // Network and file errors end as false, which skips the broadcast but still stops the
            // service.
            return Boolean.valueOf(false);
        }
        return Boolean.valueOf(true);
    }

    protected final Object doInBackground(Object[] params) {
        return downloadImage((String[]) params);
    }

    protected final void onPostExecute(Object result) {
        Boolean booleanResult = (Boolean) result;
        Log.i("DownloadUserProfileImageService", "onPostExecute");
        // Using equals keeps a null result from failing on unboxing, and counts it as a failure.
        boolean success = Boolean.TRUE.equals(booleanResult);
        Log.i("DownloadUserProfileImageService", "download is complete with success: " + success);
        if (success) {
            Intent intent = new Intent("com.telnetro.ecal.eventplanner.user_image_downloaded");
            android.support.v4.content.LocalBroadcastManager.getInstance(this.service).sendBroadcast(intent);
        }
        // Stopping here, after the work, ends the service that onStartCommand left running as
        // sticky.
        this.service.stopSelf();
    }
}
