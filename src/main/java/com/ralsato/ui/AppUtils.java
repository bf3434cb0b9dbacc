/*
 * Reads the system status bar and navigation bar heights in pixels from the platform's own
 * dimension resources, but only when the SDK level is above 34. On older levels both methods log
 * the SDK level and return 0. Each method looks up the resource by name in the "android" package
 * and converts it with getDimensionPixelSize.
 */
package com.ralsato.ui;

import android.content.Context;
import android.os.Build;

import timber.log.Timber;

/**
 * Reads the status bar height and the bottom (navigation bar) height
 */
public class AppUtils {

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT > 34) {
            int resourceId = context.getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            // getIdentifier returns 0 when no resource of that name exists, so the height then
            // stays at 0.
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
            Timber.i("statusBarHeight = %s", statusBarHeight);
        } else {
            Timber.i("sdkVersion %s < 35", Build.VERSION.SDK_INT);
        }
        return statusBarHeight;
    }

    public static int getNavigationBarHeight(Context context) {
        int navigationBarHeight = 0;
        if (Build.VERSION.SDK_INT > 34) {
            int resourceId = context.getResources().getIdentifier("navigation_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                navigationBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
            Timber.i("navigationBarHeight = %s", navigationBarHeight);
        } else {
            Timber.i("sdkVersion %s < 35", Build.VERSION.SDK_INT);
        }
        return navigationBarHeight;

    }
}
