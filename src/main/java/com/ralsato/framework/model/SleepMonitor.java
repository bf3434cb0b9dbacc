/*
 * Read-only Gson model: Gson fills the fields and callers only read them through getters.
 */
package com.ralsato.framework.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One night of sleep measured by a device; durations are in minutes.
 */
public class SleepMonitor {

    @SerializedName("time")
    private Date time;

    @SerializedName("deepSleep")
    private int deepSleep;

    @SerializedName("lightSleep")
    private int lightSleep;

    /**
     * Taken as the server sends it; the class does not add deepSleep and lightSleep to get it.
     */
    @SerializedName("totalSleep")
    private int totalSleep;

    public Date getTime() {
        return time;
    }

    public int getDeepSleep() {
        return deepSleep;
    }

    public int getLightSleep() {
        return lightSleep;
    }

    public int getTotalSleep() {
        return totalSleep;
    }
}
