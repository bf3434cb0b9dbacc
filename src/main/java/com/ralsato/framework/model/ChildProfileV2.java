package com.ralsato.framework.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of PUT v2/device/update-profile/{id}. Keys as in DeviceIMEIRegisterRequest; the birth date
 * travels as epoch milliseconds.
 */
public class ChildProfileV2 {

    @SerializedName("Name")
    private String firstName;

    @SerializedName("LastName")
    private String lastName;

    /**
     * Base64 picture.
     */
    @SerializedName("Photo")
    private String photo;

    @SerializedName("Height")
    private float height;

    @SerializedName("Weight")
    private float weight;

    @SerializedName("Gender")
    private int gender;

    @SerializedName("BirthDate")
    private Long birthDate;

    public ChildProfileV2(String firstName, String lastName, String photo, float height, float weight, int gender, Long birthDate) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.photo = photo;
        this.height = height;
        this.weight = weight;
        this.gender = gender;
        this.birthDate = birthDate;
    }

    /**
     * Leaves the last name out of the body.
     */
    public ChildProfileV2(String firstName, String photo, float height, float weight, int gender, Long birthDate) {
        this(firstName, null, photo, height, weight, gender, birthDate);
    }
}
