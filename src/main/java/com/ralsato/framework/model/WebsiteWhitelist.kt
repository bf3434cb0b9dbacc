/*
 * Describes a named site entry for a device, whose status string drives three flags.
 */
package com.ralsato.framework.model

data class WebsiteWhitelist(
    val id: String,
    val deviceId: Int,
    val name: String,
    val url: String,
    val siteWhitelisted: String // "true", "pending", "false"
) {
    /**
     * Each flag is an exact, case-sensitive match, so any other status string leaves all three
     * false.
     */
    val isWhitelisted: Boolean
        get() = siteWhitelisted == "true"

    val isPendingWhitelist: Boolean
        get() = siteWhitelisted == "pending"

    val isBlacklisted: Boolean
        get() = siteWhitelisted == "false"
}
