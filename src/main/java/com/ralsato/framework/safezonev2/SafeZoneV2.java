package com.ralsato.framework.safezonev2;

import java.io.Serializable;
import java.util.List;

/**
 * A circular zone with the per-device settings that apply to it. Coordinates are kept as sent.
 */
public class SafeZoneV2 implements Serializable {
    private int id;
    private String name;
    private boolean enabled;
    private String latitude;
    private String longitude;
    /**
     * Boxed, so an unset radius is null rather than 0, and unboxing it without a check throws
     * NullPointerException.
     */
    private Double radius;
    private List<SafeZoneSettings> devices;

    public SafeZoneV2() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Throws NullPointerException when the zone has no latitude.
     */
    public double getLatitudeToDouble() {
        return Double.parseDouble(latitude);
    }

    /**
     * Like the latitude getter, throws NullPointerException when the value is unset and
     * NumberFormatException on text that is not a number.
     */
    public double getLongitudeToDouble() {
        return Double.parseDouble(longitude);
    }

    public Double getRadius() {
        return radius;
    }

    public List<SafeZoneSettings> getDevices() {
        return devices;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Stored as given without parsing; a bad value surfaces only in getLatitudeToDouble().
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setRadius(Double radius) {
        this.radius = radius;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up in this zone.
     */
    public void setDevices(List<SafeZoneSettings> devices) {
        this.devices = devices;
    }

    /**
     * How one device uses the zone, including the silent schedule (days 1 = Monday to 7 = Sunday,
     * times as HH:mm).
     */
    public static class SafeZoneSettings implements Serializable {
        /**
         * A string here, while the other models in this package use int device ids.
         */
        private String deviceId;
        private boolean enable;
        private boolean silent;
        private String date;
        private String silentStartTime;
        private String silentEndTime;
        private List<Integer> silentDays;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public boolean isSilent() {
            return silent;
        }

        public String getDate() {
            return date;
        }

        public String getSilentStartTime() {
            return silentStartTime;
        }

        public String getSilentEndTime() {
            return silentEndTime;
        }

        public List<Integer> getSilentDays() {
            return silentDays;
        }
    }
}
