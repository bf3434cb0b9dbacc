/*
 * Holds a start time, an end time and an active flag for the scheduled power block, mapped by Gson
 * to the annotated keys. Only the flag can change after construction, through setActive.
 */
package com.ralsato.framework.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Scheduled power-off block of the device settings; times are "HH:mm".
 */
public class ScheduledPower {

    @SerializedName("powerStartTime")
    private String powerStartTime;

    @SerializedName("powerEndTime")
    private String powerEndTime;

    @SerializedName("active")
    private boolean active;

    public ScheduledPower(String powerStartTime, String powerEndTime, boolean active) {
        this.powerStartTime = powerStartTime;
        this.powerEndTime = powerEndTime;
        this.active = active;
    }

    public String getPowerStartTime() {
        return powerStartTime;
    }

    public String getPowerEndTime() {
        return powerEndTime;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Toggles the flag while leaving both times as they were.
     */
    public void setActive(boolean active) {
        this.active = active;
    }
}
