/*
 * Describes the JSON body for registering a device by its IMEI together with a profile of its
 * wearer, serialised by Gson under the key names in the SerializedName annotations rather than the
 * property names. Only firstName, activationCode and imei are required, and every other field
 * defaults to null. Each secondary constructor is a fixed positional shortcut that forwards to the
 * primary one and fills the fields it omits with null. None of them can set pet, so a pet payload
 * needs the primary constructor.
 */
package com.ralsato.framework.api.model

import com.google.gson.annotations.SerializedName

/**
 * The secondary constructors call this one positionally, so property order matters: relationship
 * sits between gender and activationCode, and photo sits between activationCode and imei.
 */
data class DeviceIMEIRegisterRequest(
    @SerializedName("Name")
    val firstName : String, //first name
    @SerializedName("LastName")
    val lastName : String? = null, //last name
    @SerializedName("BirthDate")
    val dob : Long? = null, //date of birth
    @SerializedName("Height")
    val height : Float? = null,//height
    @SerializedName("Weight")
    val weight : Float? = null,//weight
    @SerializedName("Gender")
    val gender : Int? = null, //gender
    @SerializedName("Relationship")
    val relationship : String? = null, //relationship
    @SerializedName("ActivationCode")
    val activationCode : String, //activation code for imei
    @SerializedName("Photo")
    val photo : String? = null,//photo
    @SerializedName("Imei")
    val imei : String, //imei of the device
    @SerializedName("GsmNumber")
    val gsmNumber : String? = null, //gsm number of the device
    @SerializedName("PhoneName") // optional
    val phoneName: String? = null,
    @SerializedName("configurationType")
    val configurationType: String? = null,
    @SerializedName("pet")
    val pet: PetRegisterData? = null
){
    /**
     * Profile without relationship: for example (name, null, dob, 170f, 60f, 1, code, imei) leaves
     * relationship, photo, gsmNumber, phoneName, configurationType and pet null.
     */
    constructor(
        firstName : String,
        lastName: String?,
        dob : Long?,
        height: Float?,
        weight: Float?,
        gender : Int?,
        activationCode : String,
        imei : String
    ) : this(firstName,lastName,dob,height,weight,gender,null,activationCode,null,imei,null, null, null, null)
    /**
     * Adds relationship to the previous shape; photo and every later optional field stay null.
     */
    constructor(
        firstName : String,
        lastName: String?,
        dob : Long?,
        height: Float?,
        weight: Float?,
        gender : Int?,
        relationship : String?,
        activationCode : String,
        imei : String
    ) : this(firstName,lastName,dob,height,weight,gender,relationship,activationCode,null,imei,null, null, null, null)
    /**
     * Adds photo, which is passed after activationCode rather than next to the other profile
     * fields.
     */
    constructor(
        firstName : String,
        lastName: String?,
        dob : Long?,
        height: Float?,
        weight: Float?,
        gender : Int?,
        relationship : String?,
        activationCode : String,
        photo : String?,
        imei : String
    ) : this(firstName,lastName,dob,height,weight,gender,relationship,activationCode,photo,imei, null, null, null,null)
    /**
     * Adds the device's gsmNumber after imei.
     */
    constructor(
        firstName : String,
        lastName: String?,
        dob : Long?,
        height: Float?,
        weight: Float?,
        gender : Int?,
        relationship : String?,
        activationCode : String,
        photo : String?,
        imei : String,
        gsmNumber : String?
    ) : this(firstName,lastName,dob,height,weight,gender,relationship,activationCode,photo,imei,gsmNumber, null, null,null)
    /**
     * Adds phoneName; configurationType and pet stay null.
     */
    constructor(
        firstName : String,
        lastName: String?,
        dob : Long?,
        height: Float?,
        weight: Float?,
        gender : Int?,
        relationship : String?,
        activationCode : String,
        photo : String?,
        imei : String,
        gsmNumber : String?,
        phoneName : String?
    ) : this(firstName,lastName,dob,height,weight,gender,relationship,activationCode,photo,imei,gsmNumber, phoneName, null,null)
    /**
     * Sets everything except pet, so it differs from the primary constructor only in having no pet
     * argument.
     */
    constructor(
        firstName : String,
        lastName: String?,
        dob : Long?,
        height: Float?,
        weight: Float?,
        gender : Int?,
        relationship : String?,
        activationCode : String,
        photo : String?,
        imei : String,
        gsmNumber : String?,
        phoneName : String?,
        configurationType: String?
    ) : this(firstName,lastName,dob,height,weight,gender,relationship, activationCode,photo,imei,gsmNumber, phoneName, configurationType,null)

    /**
     * Drops gender and relationship, so the sixth argument here is activationCode, whereas in the
     * eight-argument form it is gender.
     */
    constructor(
        firstName : String,
        lastName: String?,
        dob : Long?,
        height: Float?,
        weight: Float?,
        activationCode : String,
        imei : String
    ) : this(firstName,lastName,dob,height,weight,null,null,activationCode,null,imei,null, null, null, null)
    /**
     * Keeps height only; weight, gender and relationship become null.
     */
    constructor(
        firstName : String,
        lastName: String?,
        dob : Long?,
        height: Float?,
        activationCode : String,
        imei : String
    ) : this(firstName,lastName,dob,height,null,null,null,activationCode,null,imei,null, null, null, null)
    /**
     * Passes name and dob besides the required activation code and IMEI.
     */
    constructor(
        firstName : String,
        lastName: String?,
        dob : Long?,
        activationCode : String,
        imei : String
    ) : this(firstName,lastName,dob,null,null,null,null,activationCode,null,imei,null, null,null, null)
    /**
     * Passes only the three required values, leaving every optional field null.
     */
    constructor(
        firstName : String,
        activationCode : String,
        imei : String
    ) : this(firstName,null,null,null,null,null,null, activationCode,null,imei,null, null, null, null)
    /**
     * All four arguments are strings, so their order alone decides which field receives which
     * value.
     */
    constructor(
        firstName : String,
        lastName: String?,
        activationCode : String,
        imei : String
    ) : this(firstName,lastName,null,null,null,null,null, activationCode,null,imei,null, null, null, null)
}
