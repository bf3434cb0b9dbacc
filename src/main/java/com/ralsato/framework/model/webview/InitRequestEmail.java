package com.ralsato.framework.model.webview;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the "what's new" web-view init call: the user's e-mail.
 */
public class InitRequestEmail {

    @SerializedName("email")
    private String email;

    public InitRequestEmail(String email) {
        this.email = email;
    }
}
