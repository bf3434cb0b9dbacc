package com.ralsato.ui.pairing

/** How a watch is paired; with the device type it selects the screens of the pairing flow. */
enum class PairingType {
    BLUETOOTH
}
