/*
 * Takes a picture request from the choice of source to a single callback. start stores the crop
 * options and shows a bottom sheet. Its camera row checks or requests the camera permission before
 * capturing to a fresh output URI, and its gallery row opens the image-only visual media picker. A
 * captured or picked image goes to the crop launcher, and crop results, cancels, removal and
 * permission denials all end in deliver, which clears the pending capture and calls onResult. The
 * pending URI, square flag and size limit go through the host's saved-state registry, so a capture
 * in progress survives recreation.
 */
package com.ralsato.ui.picture

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralsato.R

/**
 * Runs the source bottom sheet (camera / gallery / remove), the matching
 * permission flow, and the crop step, then hands the [ImageResult]
 * back. Construct it during the host's creation — it registers its launchers
 * immediately — then call [start] whenever the user asks for a picture.
 */
class PicturePicker private constructor(
    private val host: PickerHost,
    private val onResult: ImageResultCallback,
) {

    /**
     * Two factories pick the host adapter, so the rest of the class only talks to PickerHost.
     */
    companion object {
        @JvmStatic
        fun create(fragment: Fragment, onResult: ImageResultCallback) =
            PicturePicker(FragmentPickerHost(fragment), onResult)

        @JvmStatic
        fun create(activity: ComponentActivity, onResult: ImageResultCallback) =
            PicturePicker(ActivityPickerHost(activity), onResult)

        /**
         * Bundle key under which this picker's state is stored in the saved-state registry, and
         * the entry keys inside that bundle.
         */
        private const val SAVED_KEY = "com.ralsato.ui.picture.PicturePicker"
        private const val KEY_CAMERA = "camera_uri"
        private const val KEY_SQUARE = "square"
        private const val KEY_MAX = "max"
        private const val DEFAULT_MAX = 400
    }

    private val pickMedia = host.register(
        ActivityResultContracts.PickVisualMedia(),
    ) { uri -> if (uri != null) launchCrop(uri) else deliver(ImageResult.Cancelled) }

    /**
     * Reads the URI from the field rather than the launch argument, because after recreation the
     * field is the only copy, restored in init.
     */
    private val takePicture = host.register(ActivityResultContracts.TakePicture()) { saved ->
        val uri = cameraOutputUri
        if (saved && uri != null) launchCrop(uri) else deliver(ImageResult.Cancelled)
    }

    private val requestCamera = host.register(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) launchCamera() else handleCameraDenied()
    }

    /**
     * Whatever the crop step returns, including a failure, is passed on unchanged.
     */
    private val cropImage = host.register(CropContract()) { result: ImageResult ->
        deliver(result)
    }

    /** Where the pending camera capture is written; deleted on delivery. */
    private var cameraOutputUri: Uri? = null
    private var square = true
    private var maxSizePx = DEFAULT_MAX

    /**
     * Restores the state before registering the provider, so a capture started before recreation
     * can still be cropped and cleaned up.
     */
    init {
        host.savedStateRegistry.consumeRestoredStateForKey(SAVED_KEY)?.let { state ->
            cameraOutputUri = BundleCompat.getParcelable(state, KEY_CAMERA, Uri::class.java)
            square = state.getBoolean(KEY_SQUARE, true)
            maxSizePx = state.getInt(KEY_MAX, DEFAULT_MAX)
        }
        // SavedStateRegistry throws if a key is already registered, so any earlier provider under
        // this key is removed first.
        host.savedStateRegistry.unregisterSavedStateProvider(SAVED_KEY)
        host.savedStateRegistry.registerSavedStateProvider(SAVED_KEY) {
            Bundle().apply {
                putParcelable(KEY_CAMERA, cameraOutputUri)
                putBoolean(KEY_SQUARE, square)
                putInt(KEY_MAX, maxSizePx)
            }
        }
    }

    /** Presents the bottom sheet. The result always arrives via the callback. */
    fun start(request: PictureRequest) {
        // Stored in fields rather than passed along, because the crop launch happens later from a
        // result callback.
        square = request.square
        maxSizePx = request.maxSizePx
        PictureFiles.sweep(host.context)
        showSourceSheet(request)
    }

    private fun showSourceSheet(request: PictureRequest) {
        val context = host.context
        val view = LayoutInflater.from(context).inflate(R.layout.sheet_picture_source, null)
        val sheet = BottomSheetDialog(context).apply { setContentView(view) }
        (view.parent as? View)?.setBackgroundColor(android.graphics.Color.TRANSPARENT)

        // With 0 the title text is not set, so the layout's own heading stays.
        if (request.titleRes != 0) {
            view.findViewById<TextView>(R.id.picture_sheet_title).setText(request.titleRes)
        }
        view.findViewById<View>(R.id.picture_source_camera).setOnClickListener {
            sheet.dismiss()
            requestCameraThenLaunch()
        }
        view.findViewById<View>(R.id.picture_source_gallery).setOnClickListener {
            sheet.dismiss()
            pickGallery()
        }
        val remove = view.findViewById<View>(R.id.picture_source_remove)
        if (request.allowRemove) {
            remove.visibility = View.VISIBLE
            remove.setOnClickListener {
                sheet.dismiss()
                deliver(ImageResult.Removed)
            }
        } else {
            remove.visibility = View.GONE
        }
        view.findViewById<View>(R.id.picture_source_cancel).setOnClickListener {
            sheet.dismiss()
            deliver(ImageResult.Cancelled)
        }
        // Covers back presses and taps outside the sheet. The buttons call dismiss(), which does
        // not fire this listener, so they do not cause a second delivery.
        sheet.setOnCancelListener { deliver(ImageResult.Cancelled) }
        sheet.show()
    }

    private fun pickGallery() {
        pickMedia.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly),
        )
    }

    /**
     * If the permission is already granted, the capture starts at once without a permission
     * dialog.
     */
    private fun requestCameraThenLaunch() {
        val context = host.context
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CAMERA,
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            launchCamera()
        } else {
            requestCamera.launch(Manifest.permission.CAMERA)
        }
    }

    /**
     * The URI is stored before launching, so the takePicture callback and the saved state can find
     * it.
     */
    private fun launchCamera() {
        val output = PictureFiles.newCameraOutput(host.context)
        cameraOutputUri = output
        takePicture.launch(output)
    }

    /**
     * When a rationale should be shown, a toast explains the request;
     * otherwise a dialog offers to open the app's settings.
     */
    private fun handleCameraDenied() {
        // Both branches deliver Cancelled at once, so the caller gets its result whether or not
        // the user later opens settings.
        if (host.shouldShowRationale(Manifest.permission.CAMERA)) {
            val context = host.context
            Toast.makeText(
                context,
                context.getString(
                    R.string.permission_request_profile_picture_message,
                    context.getString(R.string.app_name),
                ),
                Toast.LENGTH_LONG,
            ).show()
            deliver(ImageResult.Cancelled)
        } else {
            showPermissionSettingsDialog()
            deliver(ImageResult.Cancelled)
        }
    }

    /**
     * The positive button opens this app's details page in the system settings, where the camera
     * permission can be turned back on.
     */
    private fun showPermissionSettingsDialog() {
        val context = host.context
        AlertDialog.Builder(context)
            .setTitle(R.string.app_name)
            .setMessage(
                context.getString(
                    R.string.permissions_camera_and_photos_are_disabled,
                    context.getString(R.string.app_name),
                ),
            )
            .setPositiveButton(R.string.dialog_ok) { _, _ ->
                context.startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.packageName, null),
                    ),
                )
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * A gallery pick and a camera capture both come through here, so both are cropped the same
     * way.
     */
    private fun launchCrop(source: Uri) {
        cropImage.launch(CropRequest(source, square, maxSizePx))
    }

    /**
     * Runs on every outcome, so the callback always sees a state with no pending capture.
     */
    private fun deliver(result: ImageResult) {
        // Runs even after a successful crop, since by then the crop result has been produced from
        // the captured image.
        PictureFiles.delete(host.context, cameraOutputUri)
        cameraOutputUri = null
        // Failures also get a short toast here, before the callback runs, so callers need not
        // report them themselves.
        if (result is ImageResult.Failed) {
            Toast.makeText(host.context, result.messageRes, Toast.LENGTH_SHORT).show()
        }
        onResult.onResult(result)
    }
}
