/*
 * Gathers seven account values into one body that Gson serializes under the annotated keys. Unlike
 * RegisterUserRequest it has no operator, device, address, country or white-label fields, so those
 * keys never appear in this JSON.
 */
package com.ralsato.framework.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the Gabb-flavour registration; it carries no operator or address.
 */
public class RegisterGabbUserRequest {

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("password")
    private String password;

    @SerializedName("email")
    private String email;

    @SerializedName("phone")
    private String phone;

    @SerializedName("photo")
    private String photo;

    @SerializedName("appVersion")
    private String appVersion;

    /**
     * All seven parameters are strings, so only their order tells e-mail from phone or password; a
     * swap compiles and sends values under the wrong keys.
     */
    public RegisterGabbUserRequest(String firstName, String lastName, String password, String email, String phone,
                                   String photo, String appVersion) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.password = password;
        this.email = email;
        this.phone = phone;
        this.photo = photo;
        this.appVersion = appVersion;
    }
}
