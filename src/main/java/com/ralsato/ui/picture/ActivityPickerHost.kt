/*
 * Adapts a ComponentActivity to PickerHost by forwarding each member to the activity, so picker
 * code runs the same way whether it is hosted by an activity or a fragment.
 */
package com.ralsato.ui.picture

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.app.ActivityCompat
import androidx.savedstate.SavedStateRegistry

/** [PickerHost] over an Activity. */
internal class ActivityPickerHost(private val activity: ComponentActivity) : PickerHost {

    /**
     * The activity is itself a Context, so it is returned as is.
     */
    override val context: Context get() = activity

    override val savedStateRegistry: SavedStateRegistry
        get() = activity.savedStateRegistry

    /**
     * Each delivered result is relayed to callback; per the Activity Result API, registration must
     * happen before the activity is started.
     */
    override fun <I, O> register(
        contract: ActivityResultContract<I, O>,
        callback: (O) -> Unit,
    ): ActivityResultLauncher<I> = activity.registerForActivityResult(contract) { callback(it) }

    /**
     * ActivityCompat handles the platform-level check for the given permission.
     */
    override fun shouldShowRationale(permission: String): Boolean =
        ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
}
