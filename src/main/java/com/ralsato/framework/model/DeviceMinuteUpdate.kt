/*
 * Wraps a single device-wide minute limit as an integer.
 */
package com.ralsato.framework.model

data class DeviceMinuteUpdate(
    val deviceLimitMinutes: Int
)
