package com.ralsato.framework.model;

import com.google.gson.annotations.SerializedName;

/**
 * Average heart rate of a device for one day.
 */
public class DailyHeartRateAverage {

    /**
     * yyyy-MM-dd.
     */
    @SerializedName("date")
    private String date;

    /**
     * Beats per minute.
     */
    @SerializedName("average")
    private int average;

    public String getDate() {
        return date;
    }

    public int getAverage() {
        return average;
    }
}
