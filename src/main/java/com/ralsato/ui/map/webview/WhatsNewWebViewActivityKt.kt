/*
 * Holds the intent key and the two URL markers used by WhatsNewWebViewActivity.
 */
@file:JvmName("WhatsNewWebViewActivityKt")

package com.ralsato.ui.map.webview

const val WV_URL_KEY = "url_key"

const val CLOSE_URL_VALUE = "https://vendor.example/closewebview"

const val JT5_URL_VALUE = "https://vendor.example/products/jrtrack-5"
