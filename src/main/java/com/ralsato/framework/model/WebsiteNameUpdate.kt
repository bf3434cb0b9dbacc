package com.ralsato.framework.model

/**
 * Renames a whitelisted website; sent on the same path as WebsiteWhitelistUpdate.
 */
data class WebsiteNameUpdate(
    val name: String
)
