/*
 * Collects twelve registration values, from names and contact data to address, country and
 * white-label, into one body that Gson writes under the annotated keys. Values are stored exactly
 * as passed, with no checks.
 */
package com.ralsato.framework.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the account registration.
 */
public class RegisterUserRequest {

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

    /**
     * An int, like deviceId, countryId and whiteLabelId, so the key is always present in the JSON;
     * passing 0 sends 0 rather than leaving the key out.
     */
    @SerializedName("operator")
    private int operator;

    @SerializedName("photo")
    private String photo;

    @SerializedName("deviceId")
    private int deviceId;

    @SerializedName("streetAddress")
    private String streetAddress;

    @SerializedName("city")
    private String city;

    @SerializedName("countryId")
    private int countryId;

    @SerializedName("whiteLabelId")
    private int whiteLabelId;

    /**
     * Strings and ints alternate in this list, so two swapped String arguments such as email and
     * phone still compile and land under the wrong keys.
     */
    public RegisterUserRequest(String firstName, String lastName, String password, String email, String phone,
                               int operator, String photo, int deviceId, String streetAddress, String city,
                               int countryId, int whiteLabelId) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.password = password;
        this.email = email;
        this.phone = phone;
        this.operator = operator;
        this.photo = photo;
        this.deviceId = deviceId;
        this.streetAddress = streetAddress;
        this.city = city;
        this.countryId = countryId;
        this.whiteLabelId = whiteLabelId;
    }
}
