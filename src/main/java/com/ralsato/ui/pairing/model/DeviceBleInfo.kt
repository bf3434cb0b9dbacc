package com.ralsato.ui.pairing.model

import java.util.UUID

/** The watch's Bluetooth LE identity: its device type and the GATT service and characteristic used for pairing. */
data class DeviceBleInfo(
    val deviceId: Int,
    val serviceUuid: UUID,
    val characteristicUuid: UUID,
)
