package com.ralsato.framework.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the request that sends the account confirmation e-mail again.
 */
public class BodyEmailVerification {

    @SerializedName("Email")
    private String email;

    @SerializedName("WhiteLabelId")
    private int whiteLabelId;

    @SerializedName("Resend")
    private boolean resend;

    public BodyEmailVerification(String email, int whiteLabelId, boolean resend) {
        this.email = email;
        this.whiteLabelId = whiteLabelId;
        this.resend = resend;
    }
}
