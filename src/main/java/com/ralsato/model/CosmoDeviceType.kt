/*
 * Maps a hardware version string to a device type by matching the text before its first underscore
 * against each constant's prefix.
 */
package com.ralsato.model

enum class CosmoDeviceType(private val hwVersionPrefix: String?) {
    JR_TRACK_2(null),
    JR_TRACK_3("81"),
    JR_TRACK_4("JT4"),
    JR_TRACK_5("JT5");

    companion object {

        fun fromHwVersion(hwVersion: String): CosmoDeviceType? {
            val prefix = hwVersion.split("_").first()

            // Any prefix under two characters, such as "8" from "8_1", yields JR_TRACK_2.
            if (prefix.length < 2) return JR_TRACK_2

            // Returns null when no prefix matches.
            return values().firstOrNull { it.getHwVersionPrefix() == prefix }
        }
    }

    fun getHwVersionPrefix(): String? {
        return hwVersionPrefix
    }
}
