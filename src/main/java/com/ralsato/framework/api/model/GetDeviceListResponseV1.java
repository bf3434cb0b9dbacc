package com.ralsato.framework.api.model;

import com.google.gson.annotations.SerializedName;
import com.ralsato.framework.model.Device;

import java.util.ArrayList;

/**
 * Data of GET v2/map (default version): the account's devices.
 */
public class GetDeviceListResponseV1 {

    @SerializedName("deviceList")
    private ArrayList<Device> deviceList;

    public ArrayList<Device> getDeviceList() {
        return deviceList;
    }
}
