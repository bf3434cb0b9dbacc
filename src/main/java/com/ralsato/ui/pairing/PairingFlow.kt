package com.ralsato.ui.pairing

import com.ralsato.ui.pairing.tools.BasePairingFragment

/** The screens of a pairing flow, in order; there is no Bluetooth step screen, so that flow is empty. */
@Suppress("UNUSED_PARAMETER")
fun getPairingFlowList(deviceId: Int, pairingType: PairingType): List<Class<out BasePairingFragment>> =
    when (pairingType) {
        PairingType.BLUETOOTH -> emptyList()
    }
