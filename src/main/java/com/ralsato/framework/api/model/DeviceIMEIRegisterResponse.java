package com.ralsato.framework.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Data of the IMEI registration reply: the new device's id.
 */
public class DeviceIMEIRegisterResponse {

    @SerializedName("id")
    private int id;

    public int getId() {
        return id;
    }
}
