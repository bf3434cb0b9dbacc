package com.ralsato.ui.picture

/** Configures what the picker offers for one invocation. */
data class PictureRequest @JvmOverloads constructor(
    /** Adds a "Remove picture" row to the source sheet. */
    val allowRemove: Boolean = false,
    /** Passed to the crop step as its square flag. */
    val square: Boolean = true,
    /** Size limit in pixels passed to the crop step. */
    val maxSizePx: Int = 400,
    /** Heading in the source sheet; 0 keeps the layout's own heading. */
    val titleRes: Int = 0,
)
