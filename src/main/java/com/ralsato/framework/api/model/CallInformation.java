package com.ralsato.framework.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the call request: which device calls which.
 */
public class CallInformation {

    @SerializedName("fromDeviceId")
    private int fromDeviceId;

    @SerializedName("toDeviceId")
    private int toDeviceId;

    public CallInformation(int fromDeviceId, int toDeviceId) {
        this.fromDeviceId = fromDeviceId;
        this.toDeviceId = toDeviceId;
    }
}
