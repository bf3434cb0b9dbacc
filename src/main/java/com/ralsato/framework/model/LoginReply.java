package com.ralsato.framework.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the SSO login, sent without the BaseResponse envelope.
 */
public class LoginReply {

    @SerializedName("status")
    public int status;

    @SerializedName("session")
    private Session session;

    public Session getSession() {
        return session;
    }
}
