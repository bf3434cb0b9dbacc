package com.ralsato.ui.picture

import android.net.Uri
import androidx.annotation.StringRes

/**
 * Outcome of a picture operation, delivered through [ImageResultCallback].
 */
public sealed interface ImageResult {
    /**
     * A photo was picked. [uri] points to the resulting image.
     */
    public data class Picked(val uri: Uri) : ImageResult

    /** The operation was cancelled. */
    public object Cancelled : ImageResult

    /** The current picture was removed. */
    public object Removed : ImageResult

    /**
     * The pick failed. [messageRes] is a user-facing string resource.
     * [cause] carries the underlying throwable when one existed.
     */
    public data class Failed(
        @StringRes val messageRes: Int,
        val cause: Throwable? = null,
    ) : ImageResult
}
