/*
 * Read-only address block filled by Gson from the profile reply; each getter returns the parsed
 * value, or null when its key is missing.
 */
package com.ralsato.framework.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Address part of the user profile reply.
 */
public class UserProfileAddress {

    /**
     * Boxed Integer, unlike the int countryId of Address and AccountAddress, so a missing country
     * reads as null, not 0, and unboxing it unchecked throws.
     */
    @SerializedName("countryId")
    private Integer countryId;

    @SerializedName("streetAddress")
    private String streetAddress;

    @SerializedName("streetAddressNumber")
    private String streetAddressNumber;

    @SerializedName("city")
    private String city;

    @SerializedName("state")
    private String state;

    @SerializedName("zipCode")
    private String zipCode;

    public Integer getCountryId() {
        return countryId;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getStreetAddressNumber() {
        return streetAddressNumber;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }
}
