package com.ralsato.ui.picture

import android.net.Uri

/** Input for launching the crop step. */
internal data class CropRequest(val source: Uri, val square: Boolean, val maxSizePx: Int)
