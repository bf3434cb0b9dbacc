/*
 * Pairs the new password with an int type in one body; Gson writes them under "password" and
 * "type".
 */
package com.ralsato.framework.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST v2/password/update.
 */
public class UpdatePasswordRequest {

    @SerializedName("password")
    private String password;

    @SerializedName("type")
    private int type;

    public UpdatePasswordRequest(String password, int type) {
        this.password = password;
        this.type = type;
    }
}
