/*
 * Collects the editable profile fields for the account update request, set one at a time, with the
 * address nested as an AccountAddress. A field that is never set stays null, and with Gson's
 * default settings a null field is left out of the JSON body.
 */
package com.ralsato.framework.model.user;

import com.google.gson.annotations.SerializedName;
import com.ralsato.framework.model.AccountAddress;

/**
 * Body of PUT v2/user/update; the e-mail is not part of it.
 */
public class UserAccount {

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("phone")
    private String phone;

    @SerializedName("photo")
    private String photo;

    @SerializedName("address")
    private AccountAddress address;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setAddress(AccountAddress address) {
        this.address = address;
    }
}
