package com.ralsato.framework.settings.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Body that selects a device's watch faces by id.
 */
public class DeviceDownloadableIds {

    @SerializedName("ids")
    private ArrayList<Integer> ids;

    public DeviceDownloadableIds(ArrayList<Integer> ids) {
        this.ids = ids;
    }
}
