/*
 * Mirrors DeviceSettingsV2 field by field under the same JSON keys so the same settings can go to
 * the v3 endpoint. It has no getters or setters, so translate is the only way to fill it, and Gson
 * reads the private fields by reflection when serializing. Every field is a boxed or reference
 * type, so a value missing from the source stays null instead of becoming false or 0.
 */
package com.ralsato.framework.settings.model;

import com.google.gson.annotations.SerializedName;
import com.ralsato.framework.api.model.PermissionControl;
import com.ralsato.framework.api.model.ScheduledPower;
import com.ralsato.framework.api.model.SleepMonitor;

import java.util.ArrayList;
import java.util.Date;

/**
 * Device settings as sent to v3/device/{deviceId}/settings; built from a DeviceSettingsV2.
 */
public class DeviceSettingsV3 {

    @SerializedName("lostModeEnabled")
    private Boolean lostModeEnabled;

    @SerializedName("activeTrackingEnabled")
    private Boolean activeTrackingEnabled;

    @SerializedName("activeTrackingDuration")
    private Integer activeTrackingDuration;

    @SerializedName("activeTrackingFrequency")
    private Integer activeTrackingFrequency;

    @SerializedName("activeTrackingStart")
    private Date activeTrackingStart;

    @SerializedName("activeTrackingEnd")
    private Date activeTrackingEnd;

    @SerializedName("trackingEnabled")
    private Boolean trackingEnabled;

    @SerializedName("trackingTimeEnabled")
    private Boolean trackingTimeEnabled;

    @SerializedName("trackingInterval")
    private Integer trackingInterval;

    @SerializedName("trackingStartTime")
    private String trackingStartTime;

    @SerializedName("trackingEndTime")
    private String trackingEndTime;

    @SerializedName("muteRingerEnabled")
    private Boolean muteRingerEnabled;

    @SerializedName("gamesEnabled")
    private Boolean gamesEnabled;

    @SerializedName("language")
    private Integer language;

    @SerializedName("supportedLanguages")
    private ArrayList<SupportedLanguage> supportedLanguages;

    @SerializedName("timeFormat")
    private Integer timeFormat;

    @SerializedName("scheduledPower")
    private ScheduledPower scheduledPower;

    @SerializedName("permissionControl")
    private PermissionControl permissionControl;

    @SerializedName("sleepMonitor")
    private SleepMonitor sleepMonitor;

    /**
     * Copies every field as it is, unset ones included, so a partial V2 stays a partial update.
     */
    public static DeviceSettingsV3 translate(DeviceSettingsV2 settings) {
        // The implicit default constructor leaves every field null.
        DeviceSettingsV3 result = new DeviceSettingsV3();
        // Kotlin exposes each var of DeviceSettingsV2 to Java as a get...() method returning the
        // nullable value. That is why the flags are read here rather than through the is...()
        // functions, which would turn null into false and send it. A null argument throws
        // NullPointerException at this first call.
        result.lostModeEnabled = settings.getLostModeEnabled();
        result.activeTrackingEnabled = settings.getActiveTrackingEnabled();
        result.activeTrackingDuration = settings.getActiveTrackingDuration();
        result.activeTrackingFrequency = settings.getActiveTrackingFrequency();
        // The Date objects are shared, not copied, so changing one afterwards changes both
        // settings objects.
        result.activeTrackingStart = settings.getActiveTrackingStart();
        result.activeTrackingEnd = settings.getActiveTrackingEnd();
        result.trackingEnabled = settings.getTrackingEnabled();
        result.trackingTimeEnabled = settings.getTrackingTimeEnabled();
        result.trackingInterval = settings.getTrackingInterval();
        result.trackingStartTime = settings.getTrackingStartTime();
        result.trackingEndTime = settings.getTrackingEndTime();
        result.muteRingerEnabled = settings.getMuteRingerEnabled();
        result.gamesEnabled = settings.getGamesEnabled();
        result.language = settings.getLanguage();
        // Shares the same list object with the source, so adding to or removing from either list
        // affects the other.
        result.supportedLanguages = settings.getSupportedLanguages();
        result.timeFormat = settings.getTimeFormat();
        result.scheduledPower = settings.getScheduledPower();
        result.permissionControl = settings.getPermissionControl();
        // A field added to DeviceSettingsV2 must also be declared and copied here, or v3 writes
        // will leave it out.
        result.sleepMonitor = settings.getSleepMonitor();
        return result;
    }
}
