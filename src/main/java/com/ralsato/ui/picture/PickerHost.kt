package com.ralsato.ui.picture

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.savedstate.SavedStateRegistry

/**
 * What the picture pickers need from their host: its Context, its
 * SavedStateRegistry, a way to register result launchers, and the permission
 * rationale check.
 */
internal interface PickerHost {
    /**
     * May throw if the host is not attached.
     */
    val context: Context
    val savedStateRegistry: SavedStateRegistry
    /**
     * Follows the host's registerForActivityResult timing rules; callback receives the contract's
     * parsed output.
     */
    fun <I, O> register(
        contract: ActivityResultContract<I, O>,
        callback: (O) -> Unit,
    ): ActivityResultLauncher<I>

    /**
     * True when the host should explain the permission before asking.
     */
    fun shouldShowRationale(permission: String): Boolean
}
