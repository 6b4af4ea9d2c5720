/*
 * Computes a power-of-two downsampling factor from image bounds already read into
 * BitmapFactory.Options.
 */
package com.telnetro.instameet.app.util;

import android.graphics.BitmapFactory;

/**
 * Picks the sampling factor for decoding an image near a wanted size.
 */
public final class BitmapSizer {

    private BitmapSizer() {
    }

    /**
     * The largest power of two that keeps both sides of the decoded image at least the requested
     * size (options must hold the bounds of a first decode).
     */
    public static int calculateInSampleSize(final BitmapFactory.Options options, final int reqWidth,
            final int reqHeight) {
        int inSampleSize = 1;
        final int halfHeight = options.outHeight / 2;
        final int halfWidth = options.outWidth / 2;
        // Halving before the loop keeps the decoded sides at least the request. For a 4000x3000
        // image and a 500x500 request, the factor goes to 2, then 4, and stops since 1500/4 = 375
        // < 500, so 4 gives 1000x750.
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
