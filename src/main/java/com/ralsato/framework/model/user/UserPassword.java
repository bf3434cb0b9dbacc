/*
 * Pairs the current and the new password for a change request; both are fixed at construction and
 * have no accessors.
 */
package com.ralsato.framework.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST v2/password/set.
 */
public class UserPassword {

    @SerializedName("oldPassword")
    private String oldPassword;

    @SerializedName("newPassword")
    private String newPassword;

    public UserPassword(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
