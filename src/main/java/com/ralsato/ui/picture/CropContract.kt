/*
 * Builds the crop screen's launch intent from a CropRequest and maps what the screen returns into
 * an ImageResult. Callers then only see Picked, Failed or Cancelled, never Removed.
 */
package com.ralsato.ui.picture

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.ralsato.R
import com.ralsato.crop.Crop

/**
 * Contract that launches the crop screen (through [Crop.getIntent]) and
 * translates its result into [ImageResult].
 */
internal class CropContract : ActivityResultContract<CropRequest, ImageResult>() {

    override fun createIntent(context: Context, input: CropRequest): Intent {
        // Each launch writes to a fresh timestamp-named cache file, and one maxSizePx bounds both
        // sides, so 512 caps the crop at 512x512.
        val builder = Crop.of(input.source, PictureFiles.newCropOutput(context))
            .withMaxSize(input.maxSizePx, input.maxSizePx)
        if (input.square) builder.asSquare()
        return builder.getIntent(context)
    }

    /**
     * RESULT_OK with an intent but no output URI counts as failure; any other code, including
     * RESULT_OK with a null intent, becomes Cancelled.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): ImageResult = when {
        resultCode == Activity.RESULT_OK && intent != null -> {
            val uri = Crop.getOutput(intent)
            if (uri != null) ImageResult.Picked(uri) else ImageResult.Failed(R.string.crop__pick_error)
        }
        // 404 is the crop screen's error result code.
        resultCode == 404 -> ImageResult.Failed(
            R.string.crop__pick_error,
            intent?.let { Crop.getError(it) },
        )
        else -> ImageResult.Cancelled
    }
}
