/*
 * Holds the access and refresh tokens and the account-state flags read by Gson from a session
 * response. isExpired parses expDate as a UTC stamp and compares it with the clock; every other
 * member only stores or returns a value.
 */
package com.ralsato.framework.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Session implements Serializable {

    /**
     * Same millisecond, literal-Z pattern as LocationHistory; isExpired applies it in UTC.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    @SerializedName(value = "access_token", alternate = "accessToken")
    private String accessToken;

    @SerializedName(value = "expDate")
    private String expDate;

    @SerializedName("refreshToken")
    private String refreshToken;

    @SerializedName("isVerified")
    private boolean isVerified;

    @SerializedName("isCreation")
    private boolean isCreation;

    @SerializedName("isEmailSent")
    private boolean isEmailSent;

    @SerializedName("isEmailChanged")
    private boolean isEmailChanged;

    @SerializedName("emailSentTo")
    private String emailSentTo;

    @SerializedName("type")
    private String type;

    public Session() {
    }

    /**
     * The flags stay false and emailSentTo and type stay null.
     */
    public Session(String accessToken, String expDate, String refreshToken) {
        this.accessToken = accessToken;
        this.expDate = expDate;
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken(){
        return refreshToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getExpDate() {
        return expDate;
    }

    public String getEmailSentTo() {
        return emailSentTo;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    /**
     * A missing or unparseable expDate returns false, so such a session counts as not expired.
     */
    public boolean isExpired() {
        if (this.expDate == null) {
            return false;
        }
        try {
            // A new formatter on each call, so no formatter state is shared between calls.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Example: if expiry is 3 seconds away, now plus 5 seconds is already after it and the
            // method returns true.
            Date expDate = simpleDateFormat.parse(this.expDate);
            // Purposely adding 5sec offset to current time
            return new Date(System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(5)).after(expDate);
        } catch (ParseException ex) {
            return false;
        }
    }

    public boolean isCreation() {
        return isCreation;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public boolean isEmailSent() {
        return isEmailSent;
    }

    public boolean isEmailChanged() {
        return isEmailChanged;
    }
}
