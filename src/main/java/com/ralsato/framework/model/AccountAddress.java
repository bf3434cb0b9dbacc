/*
 * Five address values fixed by the constructor and written by Gson under the annotated keys into
 * the profile update body; there are no getters.
 */
package com.ralsato.framework.model;

import com.google.gson.annotations.SerializedName;

/**
 * Address part of the profile update body (PUT v2/user/update).
 */
public class AccountAddress {

    @SerializedName("streetAddress")
    private String streetAddress;

    @SerializedName("city")
    private String city;

    @SerializedName("zipCode")
    private String zipCode;

    @SerializedName("state")
    private String state;

    /**
     * An int, so the key is always sent; passing 0 sends 0 rather than leaving it out.
     */
    @SerializedName("countryId")
    private int countryId;

    public AccountAddress(String streetAddress, String city, String zipCode, String state, int countryId) {
        this.streetAddress = streetAddress;
        this.city = city;
        this.zipCode = zipCode;
        this.state = state;
        this.countryId = countryId;
    }
}
