/*
 * Describes an in-app notification and the conditions for showing it: carrier, OS, app, OS,
 * hardware and firmware version bounds, a start and end date, device types to include or exclude,
 * and IMEIs. Gson fills it from JSON. Versions and dates stay as raw strings, and the class itself
 * compares or filters nothing. toString renders a one-line summary of some of the fields.
 */
package com.ralsato.framework.model.appNotification;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AppNotification implements Serializable {

    /**
     * The JSON key "id" lands here, stored as a long.
     */
    @SerializedName("id")
    private long notificationNumber;
    @SerializedName("carrier")
    private String carrier;
    @SerializedName("os")
    private String oS;
    @SerializedName("appMinVersion")
    private String appVersionMin;
    @SerializedName("appMaxVersion")
    private String appVersionMax;
    @SerializedName("osMinVersion")
    private String oSVersionMin;
    @SerializedName("osMaxVersion")
    private String oSVersionMax;
    /**
     * The start and end dates are kept as unparsed text, and no format is checked here.
     */
    @SerializedName("startDate")
    private String startDate;
    @SerializedName("endDate")
    private String endDate;
    @SerializedName("persistent")
    private boolean persistent;
    @SerializedName("title")
    private String title;
    @SerializedName("body")
    private String body;
    @SerializedName("url")
    private String uRL;
    /**
     * Defaults to 0 when the key is absent, whereas the two device-type lists below stay null.
     */
    @SerializedName("deviceType")
    private int deviceType;
    @SerializedName("excludedDeviceTypes")
    private List<Integer> excludedDeviceTypes;
    @SerializedName("deviceTypes")
    private List<Integer> deviceTypes;
    /**
     * The hardware and firmware bounds and the IMEI list are public, have no accessors, and are
     * read directly.
     */
    @SerializedName("hwMinVersion")
    public String hwMinVersion;
    @SerializedName("fwMinVersion")
    public String fwMinVersion;
    @SerializedName("fwMaxVersion")
    public String fwMaxVersion;
    /**
     * The JSON key "imei" holds an array of strings.
     */
    @SerializedName("imei")
    public List<String> imeiList;

    public long getNotificationNumber() {
        return notificationNumber;
    }

    /**
     * Takes an int that is widened to long, so ids outside the int range can only arrive through
     * Gson.
     */
    public void setNotificationNumber(int notificationNumber) {
        this.notificationNumber = notificationNumber;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getOS() {
        return oS;
    }

    public void setOS(String oS) {
        this.oS = oS;
    }

    public String getAppVersionMin() {
        return appVersionMin;
    }

    public void setAppVersionMin(String appVersionMin) {
        this.appVersionMin = appVersionMin;
    }

    public String getAppVersionMax() {
        return appVersionMax;
    }

    public void setAppVersionMax(String appVersionMax) {
        this.appVersionMax = appVersionMax;
    }

    public String getOSVersionMin() {
        return oSVersionMin;
    }

    public void setOSVersionMin(String oSVersionMin) {
        this.oSVersionMin = oSVersionMin;
    }

    public String getOSVersionMax() {
        return oSVersionMax;
    }

    public void setOSVersionMax(String oSVersionMax) {
        this.oSVersionMax = oSVersionMax;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getURL() {
        return uRL;
    }

    public void setURL(String uRL) {
        this.uRL = uRL;
    }

    public int getDeviceType() {
        return deviceType;
    }

    /**
     * Returns the stored list itself, which may be null, and not a copy, so changes a caller makes
     * to it show up in this object.
     */
    public List<Integer> getExcludedDeviceTypes() {
        return excludedDeviceTypes;
    }

    public List<Integer> getDeviceTypes() {
        return deviceTypes;
    }

    /**
     * Leaves out body, URL, device types and the OS, hardware and firmware bounds; "Min Version"
     * and "Max Version" are the app version bounds. Example: "7, Carrier:null, OS:ios, Min
     * Version:null, ..." with unset fields printed as null.
     */
    @Override
    public String toString() {
        return
                getNotificationNumber() + ", " +
                        "Carrier" + ":" +  getCarrier() +
                        ", " + "OS" + ":" +  getOS() +
                        ", " + "Min Version" + ":" +  getAppVersionMin() +
                        ", " + "Max Version" + ":" +  getAppVersionMax() +
                        ", " + "Start date" + ":" +  getStartDate() +
                        ", " + "End date" + ":" +  getEndDate() +
                        ", " + "Persitent" + ":" +  isPersistent() +
                        ", " + "Title" + ":" +  getTitle();
    }
}
