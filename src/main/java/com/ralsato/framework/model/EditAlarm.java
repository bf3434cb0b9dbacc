/*
 * Request model for an alarm or school mode, filled through the twelve-argument constructor or
 * through the no-argument one plus setters, and mapped to JSON by Gson under the @SerializedName
 * names. isNew decides between create and update only by whether id is null. id has no setter, so
 * only the constructor or Gson can give it a value.
 */
package com.ralsato.framework.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Body that creates or updates an alarm or school mode. A null id means the alarm is new. Times
 * are seconds since midnight.
 */
public class EditAlarm implements Serializable {

    /**
     * Boxed so it can be null, and a null id is exactly what isNew reports as a new alarm.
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
     * Seconds since midnight, e.g. 07:30 is 7 × 3600 + 30 × 60 = 27000; the class accepts any int
     * here and in endTime.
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

    /**
     * Ids of the devices the alarm applies to.
     */
    @SerializedName("devices")
    private List<Integer> devices;

    @SerializedName("schoolMode")
    private boolean schoolMode;

    /**
     * Boxed, unlike the other flags, so it stays null when nothing supplies it; Gson by default
     * leaves null fields out of the JSON.
     */
    @SerializedName("allowedToSee")
    private Boolean allowedToSee;

    @SerializedName("putLockdown")
    private boolean putLockdown;

    @SerializedName("owning")
    private boolean owning;

    /**
     * The devices themselves, for the edit screen.
     */
    @SerializedName("devicesList")
    private List<Device> devicesList;

    /**
     * Used by Gson; id stays null, so the object reports isNew until Gson or the other constructor
     * supplies an id.
     */
    public EditAlarm() {
    }

    /**
     * Lists are stored as passed, not copied, so later changes by the caller show up in this body;
     * owning and devicesList are not parameters and stay false and null.
     */
    public EditAlarm(Integer id, int type, String name, String message, boolean enabled, int time, int endTime,
                     List<Boolean> weekDays, List<Integer> devices, boolean schoolMode, Boolean allowedToSee,
                     boolean putLockdown) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.message = message;
        this.enabled = enabled;
        this.time = time;
        this.endTime = endTime;
        this.weekDays = weekDays;
        this.devices = devices;
        this.schoolMode = schoolMode;
        this.allowedToSee = allowedToSee;
        this.putLockdown = putLockdown;
    }

    public boolean isNew() {
        return id == null;
    }

    public Integer getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public List<Boolean> getWeekDays() {
        return weekDays;
    }

    public void setWeekDays(List<Boolean> weekDays) {
        this.weekDays = weekDays;
    }

    public List<Integer> getDevices() {
        return devices;
    }

    public void setDevices(List<Integer> devices) {
        this.devices = devices;
    }

    /**
     * schoolMode has no getter, so it is read only when the object is serialized.
     */
    public void setSchoolMode(boolean schoolMode) {
        this.schoolMode = schoolMode;
    }

    /**
     * May return null, and unboxing that into a boolean throws a NullPointerException.
     */
    public Boolean isAllowedToSee() {
        return allowedToSee;
    }

    public void setAllowedToSee(Boolean allowedToSee) {
        this.allowedToSee = allowedToSee;
    }

    public boolean isPutLockdown() {
        return putLockdown;
    }

    public void setPutLockdown(boolean putLockdown) {
        this.putLockdown = putLockdown;
    }

    public boolean isOwning() {
        return owning;
    }

    public void setOwning(boolean owning) {
        this.owning = owning;
    }

    public List<Device> getDevicesList() {
        return devicesList;
    }

    public void setDevicesList(List<Device> devicesList) {
        this.devicesList = devicesList;
    }
}
