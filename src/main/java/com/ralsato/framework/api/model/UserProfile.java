/*
 * Receives the profile reply through Gson, which fills each field by its annotated key; there are
 * no setters, so values come only from parsing. The nested address arrives as a UserProfileAddress
 * and passwordDate is parsed into a Date.
 */
package com.ralsato.framework.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Data of GET v2/user/profile; UserService turns it into a user.User.
 */
public class UserProfile {

    /**
     * A primitive int, so a reply without an id key leaves it at 0 rather than null.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("email")
    private String email;

    @SerializedName("phone")
    private String phone;

    @SerializedName("address")
    private UserProfileAddress address;

    @SerializedName("passwordDate")
    private Date passwordDate;

    public int getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public UserProfileAddress getAddress() {
        return address;
    }

    public Date getPasswordDate() {
        return passwordDate;
    }
}
