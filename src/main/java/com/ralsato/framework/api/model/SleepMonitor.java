/*
 * Holds the sleep monitor's on/off flag and its bed and wake-up times, read and written by Gson
 * under the annotated keys; all three are fixed at construction and only read afterwards.
 */
package com.ralsato.framework.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Sleep-monitor block of the device settings; bed and wake-up times are "HH:mm".
 */
public class SleepMonitor implements Serializable {

    @SerializedName("active")
    private boolean active;

    @SerializedName("bedTime")
    private String bedTime;

    @SerializedName("wakeUpTime")
    private String wakeUpTime;

    /**
     * With only boolean and String fields, the Serializable contract holds for the whole object
     * without extra code.
     */
    public SleepMonitor(boolean active, String bedTime, String wakeUpTime) {
        this.active = active;
        this.bedTime = bedTime;
        this.wakeUpTime = wakeUpTime;
    }

    public boolean isActive() {
        return active;
    }

    public String getBedTime() {
        return bedTime;
    }

    public String getWakeUpTime() {
        return wakeUpTime;
    }
}
