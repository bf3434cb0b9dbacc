package com.ralsato

import android.content.Context

import com.mixpanel.android.mpmetrics.MixpanelAPI

import org.json.JSONObject

/**
 * Analytics events of the sign-in and sign-up flows, handed to the Mixpanel client with the project token
 * (the string resource mixpanel_token).
 */
object MixPanelManager {

    enum class EVENT_TAG {
        LOG_IN,
        CREATE_ACCOUNT
    }

    fun AddEvent(context: Context, tag: EVENT_TAG, success: Boolean) {
        MixpanelAPI.getInstance(context, context.getString(R.string.mixpanel_token), false)
            .track(tag.name, JSONObject().put("success", success))
    }
}
