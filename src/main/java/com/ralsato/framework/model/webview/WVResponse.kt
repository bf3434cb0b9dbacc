/*
 * Gson-mapped response with redirect, finish and product URLs, plus a nested WVToken read from the
 * JSON key "token".
 */
package com.ralsato.framework.model.webview

import com.google.gson.annotations.SerializedName

data class WVResponse (
    @SerializedName("redirect_url")
    val redirectUrl:String,
    @SerializedName("finish_url")
    val finishUrl:String,
    @SerializedName("product_url")
    val productUrl:String,
    @SerializedName("token")
    val token:WVToken
)
