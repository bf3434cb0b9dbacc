package com.ralsato.ui.pairing.errors

import androidx.annotation.StringRes

import com.ralsato.R

/** Why a pairing step failed, with the message the error screen shows. */
enum class PairingErrorType(@StringRes val messageId: Int) {
    BLUETOOTH_PERMISSION(R.string.pairing_error_bluetooth_permission),
    PAIRING_FAILED(R.string.pairing_error_failed),
}
