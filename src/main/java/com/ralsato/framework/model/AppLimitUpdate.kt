/*
 * Carries a list of per-app time limits as one payload.
 */
package com.ralsato.framework.model

data class AppLimitUpdate(
    val appLimits: List<AppTimeLimit>,
)
