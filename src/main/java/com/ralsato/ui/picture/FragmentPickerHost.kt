/*
 * Adapts a Fragment to PickerHost by forwarding each member to the fragment, the counterpart of
 * the activity-based host.
 */
package com.ralsato.ui.picture

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.Fragment
import androidx.savedstate.SavedStateRegistry

/** [PickerHost] over a Fragment. */
internal class FragmentPickerHost(private val fragment: Fragment) : PickerHost {

    /**
     * requireContext throws while the fragment is detached, so read this only while it is
     * attached.
     */
    override val context: Context get() = fragment.requireContext()

    override val savedStateRegistry: SavedStateRegistry
        get() = fragment.savedStateRegistry

    /**
     * Fragments must register launchers before reaching the created state, so hosts built later
     * fail here.
     */
    override fun <I, O> register(
        contract: ActivityResultContract<I, O>,
        callback: (O) -> Unit,
    ): ActivityResultLauncher<I> =
        fragment.registerForActivityResult(contract) { callback(it) }

    /**
     * Delegates to the fragment's own rationale check for the permission.
     */
    override fun shouldShowRationale(permission: String): Boolean =
        fragment.shouldShowRequestPermissionRationale(permission)
}
