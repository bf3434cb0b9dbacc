/*
 * Holds three alert switches mapped to fixed JSON keys, each read through an is... getter and
 * changed through a setter. Because the fields are primitive booleans, a key missing from a reply
 * reads as false, and all three switches are always written out.
 */
package com.ralsato.framework.model.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Alert preferences read and written at v2/user/preferences.
 */
public class UserPrefs implements Serializable {

    @SerializedName("zoneBreach")
    private boolean zoneBreach;

    @SerializedName("lostConnection")
    private boolean lostConnection;

    @SerializedName("batteryLow")
    private boolean batteryLow;

    public boolean isZoneBreach() {
        return zoneBreach;
    }

    public void setZoneBreach(boolean zoneBreach) {
        this.zoneBreach = zoneBreach;
    }

    public boolean isLostConnection() {
        return lostConnection;
    }

    public void setLostConnection(boolean lostConnection) {
        this.lostConnection = lostConnection;
    }

    public boolean isBatteryLow() {
        return batteryLow;
    }

    public void setBatteryLow(boolean batteryLow) {
        this.batteryLow = batteryLow;
    }
}
