/*
 * Holds the account holder's profile, address, device link and password date as one Gson-mapped
 * object. Each JSON key is fixed by @SerializedName, so a Java field can be renamed without
 * changing the JSON, but changing a key does change it. Instances come from the empty constructor,
 * which Gson can use before filling fields from JSON, or from the full constructor. Afterwards
 * only the names, password, e-mail, phone and photo can be changed. streetAddressNumber, operator,
 * deviceId and passwordDate have no getter, so they only travel through the constructor and JSON.
 */
package com.ralsato.framework.model.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The signed-in account holder as the app keeps it (SessionManager stores it as JSON); unlike
 * the server profile it also holds the password typed at sign-in or registration.
 */
public class User implements Serializable {

    /**
     * Public as well as returned by getId(), so any code can read or overwrite it directly without
     * going through an accessor.
     */
    @SerializedName("id")
    public int id;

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
     * Base64 picture set by the registration and profile forms.
     */
    @SerializedName("photo")
    private String photo;

    @SerializedName("countryId")
    private int countryId;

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

    @SerializedName("operator")
    private int operator;

    @SerializedName("deviceId")
    private int deviceId;

    /**
     * Time of the last password change in epoch milliseconds, 0 when unknown.
     */
    @SerializedName("passwordDate")
    private long passwordDate;

    /**
     * Leaves every field at its default (0, false or null) until it is filled from JSON.
     */
    public User() {
    }

    /**
     * Takes sixteen values in the field order of the class. Many neighbouring parameters are
     * Strings, so swapping two of them still compiles, and callers must keep this exact order.
     */
    public User(int id, String firstName, String lastName, String password, String email, String phone,
                String photo, int countryId, String streetAddress, String streetAddressNumber, String city,
                String state, String zipCode, int operator, int deviceId, long passwordDate) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.password = password;
        this.email = email;
        this.phone = phone;
        this.photo = photo;
        this.countryId = countryId;
        this.streetAddress = streetAddress;
        this.streetAddressNumber = streetAddressNumber;
        this.city = city;
        this.state = state;
        this.zipCode = zipCode;
        this.operator = operator;
        this.deviceId = deviceId;
        this.passwordDate = passwordDate;
    }

    public int getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Changes only the copy held in this object; nothing in this class sends the new password
     * anywhere.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getCountryId() {
        return countryId;
    }

    public String getStreetAddress() {
        return streetAddress;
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
