/*
 * Plain mutable holder of five address fields, changed only through its setters. State and zip
 * code have setters but no getters, so within this class they can be written but not read back.
 */
package com.ralsato.framework.model;

/**
 * A postal address of the account holder.
 */
public class Address {

    private String streetAddress;
    private String city;
    private String state;
    private String zipCode;
    /**
     * Primitive int, so it reads 0 until setCountryId is called.
     */
    private int countryId;

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }
}
