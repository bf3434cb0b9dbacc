package com.ralsato.ui.map

/**
 * The refresh state of one device in MapViewModel's list.
 */
data class DeviceState(val deviceId: Long, val state: State)
