/*
 * Decodes an image resource in two passes. The first pass reads only the image's size. The sample
 * size then doubles while halving again still leaves both sides at least the requested size, and
 * the second pass decodes at that sample size.
 */
package com.tortator.learnword.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a resource image downsampled to about the requested size.
 */
public class BitmapHelper {

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth,
                                                         int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = 1;
        // Example: a 800 wide by 1000 high image asked at 200x200 goes 1 to 2 (400x500), then to 4
        // (200x250); 8 would give 100x125, so the sample size stays 4.
        while (options.outHeight / (options.inSampleSize * 2) >= reqHeight
                && options.outWidth / (options.inSampleSize * 2) >= reqWidth) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
