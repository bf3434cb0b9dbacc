package com.ralsato.framework.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the credential login; callers pass the white-label id as grantType and the app
 * version as udid.
 */
public class LoginRequest {

    @SerializedName("grantType")
    private int grantType;

    @SerializedName("userName")
    private String userName;

    @SerializedName("password")
    private String password;

    @SerializedName("udid")
    private String udid;

    public LoginRequest(int grantType, String userName, String password, String udid) {
        this.grantType = grantType;
        this.userName = userName;
        this.password = password;
        this.udid = udid;
    }
}
