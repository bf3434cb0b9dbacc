package com.ralsato.framework.settings.model

import com.google.gson.annotations.SerializedName
import com.ralsato.framework.api.model.PermissionControl
import com.ralsato.framework.api.model.ScheduledPower
import com.ralsato.framework.api.model.SleepMonitor

import java.util.ArrayList
import java.util.Date

/**
 * Device settings read from and written to v2/device/{deviceId}/settings. Every field is
 * nullable and Gson leaves nulls out, so an object with only one field set updates only that
 * field on the server. The is...() functions read an unset flag as false.
 */
class DeviceSettingsV2(
    @SerializedName("lostModeEnabled")
    var lostModeEnabled: Boolean? = null,
    @SerializedName("activeTrackingEnabled")
    var activeTrackingEnabled: Boolean? = null
) {

    /**
     * Seconds.
     */
    @SerializedName("activeTrackingDuration")
    var activeTrackingDuration: Int? = null

    @SerializedName("activeTrackingFrequency")
    var activeTrackingFrequency: Int? = null

    @SerializedName("activeTrackingStart")
    var activeTrackingStart: Date? = null

    @SerializedName("activeTrackingEnd")
    var activeTrackingEnd: Date? = null

    @SerializedName("trackingEnabled")
    var trackingEnabled: Boolean? = null

    @SerializedName("trackingTimeEnabled")
    var trackingTimeEnabled: Boolean? = null

    /**
     * Seconds between two location reports.
     */
    @SerializedName("trackingInterval")
    var trackingInterval: Int? = null

    /**
     * "HH:mm".
     */
    @SerializedName("trackingStartTime")
    var trackingStartTime: String? = null

    /**
     * "HH:mm".
     */
    @SerializedName("trackingEndTime")
    var trackingEndTime: String? = null

    @SerializedName("muteRingerEnabled")
    var muteRingerEnabled: Boolean? = null

    @SerializedName("gamesEnabled")
    var gamesEnabled: Boolean? = null

    /**
     * Id of one of supportedLanguages.
     */
    @SerializedName("language")
    var language: Int? = null

    @SerializedName("supportedLanguages")
    var supportedLanguages: ArrayList<SupportedLanguage>? = null

    /**
     * 12 or 24.
     */
    @SerializedName("timeFormat")
    var timeFormat: Int? = null

    @SerializedName("scheduledPower")
    var scheduledPower: ScheduledPower? = null

    @SerializedName("permissionControl")
    var permissionControl: PermissionControl? = null

    @SerializedName("sleepMonitor")
    var sleepMonitor: SleepMonitor? = null

    fun isLostModeEnabled(): Boolean = lostModeEnabled == true

    fun isActiveTrackingEnabled(): Boolean = activeTrackingEnabled == true

    fun isTrackingEnabled(): Boolean = trackingEnabled == true

    fun isTrackingTimeEnabled(): Boolean = trackingTimeEnabled == true

    fun isMuteRingerEnabled(): Boolean = muteRingerEnabled == true
}
