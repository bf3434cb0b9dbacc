/*
 * Holds one call-log entry as filled in by Gson, and orders entries so the newest call comes
 * first.
 */
package com.ralsato.framework.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One call of a device's call log (GET v2/calllogging/{deviceId}).
 */
public class CallLogItem implements Comparable<CallLogItem> {

    /**
     * 0 = missed, 1 = incoming, 2 = outgoing.
     */
    @SerializedName("type")
    private int type;

    @SerializedName("description")
    private String description;

    @SerializedName("time")
    private Date time;

    /**
     * In seconds.
     */
    @SerializedName("duration")
    private int duration;

    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public Date getTime() {
        return time;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Newest call first.
     */
    @Override
    public int compareTo(CallLogItem other) {
        // Compares other against this, which reverses the natural Date order: a call at 10:00
        // sorts before one at 09:00. Throws NullPointerException if either entry's time is null.
        return other.time.compareTo(time);
    }
}
