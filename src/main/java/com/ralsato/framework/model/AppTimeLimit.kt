/*
 * Pairs an app identifier string with an integer limit value.
 */
package com.ralsato.framework.model

data class AppTimeLimit(
    val limit: Int,

    val appId: String,
)
