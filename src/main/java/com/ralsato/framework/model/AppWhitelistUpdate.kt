/*
 * Wraps a single whitelist status string as its only field.
 */
package com.ralsato.framework.model

data class AppWhitelistUpdate(val appWhitelisted: String)
