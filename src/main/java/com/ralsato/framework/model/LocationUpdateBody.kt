/*
 * Holds one device location report, with coordinates and timestamp as strings and an integer
 * reason.
 */
package com.ralsato.framework.model

data class LocationUpdateBody(
    var deviceId: String,
    var latitude: String,
    var longitude: String,
    var reason: Int,
    var timestamp: String,
)
