package com.ralsato.framework.util;

import android.graphics.BitmapFactory;

/**
 * Image decoding helpers.
 */
public class ImageUtil {

    private ImageUtil() {
    }

    /**
     * Largest power of two that keeps both decoded sides at least the requested size; the options
     * must hold the bounds from an inJustDecodeBounds pass. E.g. 1024x768 for 256x256 gives 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
