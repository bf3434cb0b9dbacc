/*
 * Holds one device's limit settings, where either limit list may be null.
 */
package com.ralsato.framework.model

data class AppTimeLimitsResponse(
    val id: Int,

    val deviceId: Int,

    val deviceLimitMinutes: Int,

    val categoryLimits: List<CategoryTimeLimit>?,

    val appLimits: List<AppTimeLimit>?,
)
