package com.ralsato.ui.pairing.model

import java.util.Date

/** The child's profile entered during pairing; gender as the device profile type (0 other, 1 male, 2 female). */
data class Profile(
    val firstName: String,
    val lastName: String,
    val birthDate: Date?,
    val gender: Int?,
)
