/*
 * Wraps the refresh token in a one-field body that Gson writes under the key "refreshToken".
 */
package com.ralsato.framework.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the token refresh.
 */
public class RefreshRequest {

    @SerializedName("refreshToken")
    private String refreshToken;

    public RefreshRequest(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
