/*
 * Describes one app entry for a device, with appWhitelisted as its only mutable field.
 */
package com.ralsato.framework.model

data class AppWhitelist(
    val id: String,

    val deviceId: Int,

    val label: String,

    val packageName: String,

    val targetActivity: String,

    val category: Int,

    var appWhitelisted: String,

    val icon: String,
)
