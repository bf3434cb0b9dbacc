package com.ralsato.framework.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST /v2/init-pairing/{imei}: the name given to the tracker.
 */
public class InitPairingRequest {

    @SerializedName("firstName")
    private String firstName;

    public InitPairingRequest(String firstName) {
        this.firstName = firstName;
    }
}
