/*
 * Holds only a status string, with no url, name or id.
 */
package com.ralsato.framework.model

data class WebsiteWhitelistUpdate(
    val siteWhitelisted: String
)
