/*
 * Read-only alarm record that Gson fills from the server's alarm list under the annotated keys;
 * nothing in the class sets a field. School modes come as the same record, told apart by the
 * schoolMode flag.
 */
package com.ralsato.framework.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An alarm or school mode as listed by the server. Times are seconds since midnight.
 */
public class Alarm {

    /**
     * Boxed Integer, so an alarm without an id key has a null id; unboxing getId() unchecked would
     * then throw.
     */
    @SerializedName("id")
    private Integer id;

    @SerializedName("type")
    private int type;

    @SerializedName("name")
    private String name;

    @SerializedName("message")
    private String message;

    @SerializedName("enabled")
    private boolean enabled;

    /**
     * Seconds since midnight, so an alarm at 7:30 holds 7 × 3600 + 30 × 60 = 27000.
     */
    @SerializedName("time")
    private int time;

    @SerializedName("endTime")
    private int endTime;

    /**
     * Seven flags, one per week day.
     */
    @SerializedName("weekDays")
    private List<Boolean> weekDays;

    @SerializedName("devices")
    private List<Device> devices;

    @SerializedName("schoolMode")
    private boolean schoolMode;

    @SerializedName("lockdown")
    private boolean lockdown;

    /**
     * True when the signed-in user created this alarm.
     */
    @SerializedName("owning")
    private boolean owning;

    public Integer getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getTime() {
        return time;
    }

    public int getEndTime() {
        return endTime;
    }

    /**
     * Returns the parsed list itself, so a caller's change alters this alarm; it is null when the
     * key is absent.
     */
    public List<Boolean> getWeekDays() {
        return weekDays;
    }

    /**
     * Same as weekDays: the list held by the alarm, or null when the reply has no devices key.
     */
    public List<Device> getDevices() {
        return devices;
    }

    public boolean isSchoolMode() {
        return schoolMode;
    }

    public boolean isLockdown() {
        return lockdown;
    }

    public boolean isOwning() {
        return owning;
    }
}
