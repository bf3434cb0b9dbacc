/*
 * Bundles device minutes, category limits and app limits into one payload.
 */
package com.ralsato.framework.model

data class AppTimeLimitsFullUpdate(
    val deviceLimitMinutes: Int,

    val categoryLimits: List<CategoryTimeLimit>,

    val appLimits: List<AppTimeLimit>
)
