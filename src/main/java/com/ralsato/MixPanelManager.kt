// Stand-in for the outside analytics service (Mixpanel): events are only logged with Timber.
package com.ralsato

import android.content.Context

import timber.log.Timber

/**
 * Analytics events of the sign-in and sign-up flows.
 */
object MixPanelManager {

    enum class EVENT_TAG {
        LOG_IN,
        CREATE_ACCOUNT
    }

    fun AddEvent(context: Context, tag: EVENT_TAG, success: Boolean) {
        Timber.tag("MixPanel").i("%s: %s (success=%s)", context.javaClass.simpleName, tag, success)
    }
}
