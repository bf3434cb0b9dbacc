package com.ralsato

import android.content.Context

/**
 * Features this build turns on, read from resources.
 */
object AppFeatures {

    fun isAppNotificationsSupported(context: Context): Boolean =
        context.resources.getBoolean(R.bool.app_notifications_supported)
}
