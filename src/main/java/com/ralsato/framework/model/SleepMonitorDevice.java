package com.ralsato.framework.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The sleep records of one device.
 */
public class SleepMonitorDevice {

    /**
     * The device id.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("data")
    private List<SleepMonitor> dataList;

    public int getId() {
        return id;
    }

    public List<SleepMonitor> getDataList() {
        return dataList;
    }
}
