/*
 * Immutable coordinate pair: both fields are public and final, and only the constructor sets them.
 */
package com.ralsato.framework.model;

/**
 * A map position in degrees.
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
