package com.ralsato.ui.picture

/**
 * Receives the outcome of a picture operation.
 */
public fun interface ImageResultCallback {
    /**
     * A `when` over the result must cover Picked, Cancelled, Removed and Failed.
     */
    public fun onResult(result: ImageResult)
}
