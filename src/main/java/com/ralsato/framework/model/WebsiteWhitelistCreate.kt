/*
 * Fields for a new site entry, whose status defaults to "true" when none is given.
 */
package com.ralsato.framework.model

data class WebsiteWhitelistCreate(
    val url: String,
    val name: String,
    val siteWhitelisted: String = "true"
)
