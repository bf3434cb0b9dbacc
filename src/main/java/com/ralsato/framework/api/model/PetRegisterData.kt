/*
 * Holds pet details sent under the "pet" key of a device registration request; every field is
 * required and is written under its lowercase key.
 */
package com.ralsato.framework.api.model

import com.google.gson.annotations.SerializedName

data class PetRegisterData(
    @SerializedName("breed") val breed: String,
    @SerializedName("disease") val disease: String,
    @SerializedName("microchip") val microchip: String,
    @SerializedName("name") val name: String,
    @SerializedName("note") val note: String,
    @SerializedName("sex") val sex: Int,
    @SerializedName("weight") val weight: Float
)
