/*
 * Gson-mapped token whose creation and expiry times stay raw strings; nothing here parses them as
 * dates.
 */
package com.ralsato.framework.model.webview

import com.google.gson.annotations.SerializedName

data class WVToken(
        @SerializedName("token")
        val token:String,
        @SerializedName("created_on")
        val createdOn:String,
        @SerializedName("expire_on")
        val expireOn:String,
)
