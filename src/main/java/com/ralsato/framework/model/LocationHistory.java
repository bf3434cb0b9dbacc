/*
 * Holds one reported position, with its radius, source type and raw reason code, mapped from JSON
 * by Gson under either a capitalized or a lower-case key. The GPS date arrives as a UTC text
 * stamp. getGPSDateTimestamp parses it into epoch milliseconds on its first successful call and
 * caches the result. getPositionAddressKey folds latitude and longitude into one int, and
 * getReason turns the raw code into a LocationReason.
 */
package com.ralsato.framework.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LocationHistory implements Serializable {

    @SerializedName("Id")
    private Integer id;

    @SerializedName(value = "Longitude", alternate = "longitude")
    private double longitude;

    @SerializedName(value = "Latitude" , alternate = "latitude")
    private double latitude;

    @SerializedName(value = "Radius" , alternate = "radius")
    private double radius;

    @SerializedName(value = "GPSDate" , alternate = "gpsDate")
    private String GPSDate;

    /**
     * One formatter shared by every instance, created by getDateFormat the first time it is
     * needed.
     */
    private static SimpleDateFormat sDateFormat;
    /**
     * Zero means "not yet parsed"; getGPSDateTimestamp fills it from GPSDate.
     */
    private long GPSDateTimestamp;

    @SerializedName(value = "SourceType", alternate = "sourceType")
    private int sourceType;

    @SerializedName("reason")
    public int reason;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public String getGPSDate() {
        return GPSDate;
    }

    public void setGPSDate(String GPSDate) {
        this.GPSDate = GPSDate;
    }

    private static SimpleDateFormat getDateFormat() {
        if (sDateFormat == null) {
            // The pattern requires milliseconds and a literal Z, and the zone is forced to UTC so
            // the stamp is not read in the device's zone.
            sDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            sDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return sDateFormat;
    }

    public long getGPSDateTimestamp() {
        // Parses only when nothing is cached and a string exists. On a ParseException the field
        // stays 0, so a bad string returns 0 and is parsed again on every call.
        if (GPSDateTimestamp == 0 && GPSDate != null) {
            try {
                final Date date = getDateFormat().parse(GPSDate);
                GPSDateTimestamp =  date.getTime();
            } catch (final ParseException e) {
                // Nothing to do
            }
        }
        return GPSDateTimestamp;
    }

    /**
     * A nonzero value set here wins over GPSDate, which is then never parsed.
     */
    public void setGPSDateTimestamp(long gpsDate) {
        GPSDateTimestamp = gpsDate;
    }

    /**
     * Example: latitude 45, longitude 2 gives ((135 × 180) + 2) × 10000 = 243,020,000. The largest
     * input (90, 180) gives 325,800,000, which still fits in an int, and intValue truncates the
     * fraction toward zero.
     */
    public int getPositionAddressKey() {
        // Key derived from the position
        Double key = ((latitude + 90.0) * 180.0 + longitude) * 10000d;
        return key.intValue();
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Codes with no matching constant come back as SCHEDULED_STATUS.
     */
    public LocationReason getReason() {
        return LocationReason.getReason(reason);
    }
}
