/*
 * Carries the e-mail, udid and validation token of a single sign-on login; Gson writes each field
 * under the key named in its annotation.
 */
package com.ralsato.framework.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the SSO login.
 */
public class LoginRequestSSO {

    @SerializedName("email")
    private String email;

    @SerializedName("udid")
    private String udid;

    @SerializedName("validationToken")
    private String validationToken;

    public LoginRequestSSO(String email, String udid, String validationToken) {
        this.email = email;
        this.udid = udid;
        this.validationToken = validationToken;
    }
}
