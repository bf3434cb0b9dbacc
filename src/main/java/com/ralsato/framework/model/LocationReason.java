/*
 * Lists the reasons a position can be reported. getReason maps an integer code to a constant by
 * comparing it with each constant's ordinal, so the code values are the declaration positions 0 to
 * 23. Reordering or inserting constants changes which code means which reason.
 */
package com.ralsato.framework.model;

public enum LocationReason {
    /**
     * Ordinal 0, and also the fallback for any unmatched code.
     */
    SCHEDULED_STATUS,
    EMERGENCY_INITIATED,
    SHUTDOWN,
    REQUESTED_BY_SMS,
    POWERED_OFF,
    POWERED_ON,
    LEAVING,
    REMOVED,
    BATTERY_MINIMAL,
    BATTERY_CRITICAL,
    CHARGING,
    FALL_DETECTION,
    BIKE_MVT,
    FLAT_BIKE,
    LOST_GPS_SIGNAL,
    THEFT_DETECTION,
    PARKING,
    LIVE_TRACKING,
    FIND_MY_BIKE,
    TAMPERING,
    CALL_911,
    AIRPLANE_ON,
    AIRPLANE_OFF,
    INSIDE_WIFI_ZONE;

    /**
     * Tests each constant after SCHEDULED_STATUS in turn. Example: 15 returns THEFT_DETECTION,
     * while 0, negative numbers and values of 24 or more reach the final else. A newly added
     * constant needs its own branch here, or its code falls through to SCHEDULED_STATUS.
     */
    public static LocationReason getReason(int reason) {
        if (reason == EMERGENCY_INITIATED.ordinal()) {
            return EMERGENCY_INITIATED;
        } else if (reason == SHUTDOWN.ordinal()) {
            return SHUTDOWN;
        } else if (reason == REQUESTED_BY_SMS.ordinal()) {
            return REQUESTED_BY_SMS;
        } else if (reason == POWERED_OFF.ordinal()) {
            return POWERED_OFF;
        } else if (reason == POWERED_ON.ordinal()) {
            return POWERED_ON;
        } else if (reason == LEAVING.ordinal()) {
            return LEAVING;
        } else if (reason == REMOVED.ordinal()) {
            return REMOVED;
        } else if (reason == BATTERY_MINIMAL.ordinal()) {
            return BATTERY_MINIMAL;
        } else if (reason == BATTERY_CRITICAL.ordinal()) {
            return BATTERY_CRITICAL;
        } else if (reason == CHARGING.ordinal()) {
            return CHARGING;
        } else if (reason == FALL_DETECTION.ordinal()) {
            return FALL_DETECTION;
        } else if (reason == BIKE_MVT.ordinal()) {
            return BIKE_MVT;
        } else if (reason == FLAT_BIKE.ordinal()) {
            return FLAT_BIKE;
        } else if (reason == LOST_GPS_SIGNAL.ordinal()) {
            return LOST_GPS_SIGNAL;
        } else if (reason == THEFT_DETECTION.ordinal()) {
            return THEFT_DETECTION;
        } else if (reason == PARKING.ordinal()) {
            return PARKING;
        } else if (reason == LIVE_TRACKING.ordinal()) {
            return LIVE_TRACKING;
        } else if (reason == FIND_MY_BIKE.ordinal()) {
            return FIND_MY_BIKE;
        } else if (reason == TAMPERING.ordinal()) {
            return TAMPERING;
        } else if (reason == CALL_911.ordinal()) {
            return CALL_911;
        } else if (reason == AIRPLANE_ON.ordinal()) {
            return AIRPLANE_ON;
        } else if (reason == AIRPLANE_OFF.ordinal()) {
            return AIRPLANE_OFF;
        } else if (reason == INSIDE_WIFI_ZONE.ordinal()) {
            return INSIDE_WIFI_ZONE;
        } else {
            return SCHEDULED_STATUS;
        }
    }
}
