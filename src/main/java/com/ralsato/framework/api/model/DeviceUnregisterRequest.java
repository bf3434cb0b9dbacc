package com.ralsato.framework.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST /v2/device/unregister; removeDynamo is sent only by the two-argument form.
 */
public class DeviceUnregisterRequest {

    @SerializedName("deviceId")
    private int deviceId;

    @SerializedName("removeDynamo")
    private Boolean removeDynamo;

    public DeviceUnregisterRequest(int deviceId) {
        this.deviceId = deviceId;
    }

    public DeviceUnregisterRequest(int deviceId, boolean removeDynamo) {
        this.deviceId = deviceId;
        this.removeDynamo = removeDynamo;
    }
}
