/*
 * Holds a record that Gson maps to and from JSON: a Google id, an optional package name and an
 * app-foreground flag.
 */
package com.ralsato.framework.model.user

import com.google.gson.annotations.SerializedName

data class FcmInfo(
        @SerializedName("googleId")
        val googleId: String,
        @SerializedName("packageName")
        val packageName: String?,
        @SerializedName("appForeground")
        val appForeground: Boolean
)
