/*
 * Implements MapPresenter with no map behind it. Every command returns without doing anything, and
 * the two queries give fixed answers: no device is refreshing and satellite imagery is off. It can
 * stand wherever a MapPresenter is needed but no map should change.
 */
package com.ralsato.ui.map;

import android.graphics.Bitmap;

import com.ralsato.framework.model.Device;
import com.ralsato.framework.safezonev2.SafeZoneV2;
import com.ralsato.framework.settings.model.DeviceSettingsV2;

import java.util.Collections;
import java.util.Map;

public class EmptyMapPresenter implements MapPresenter {
    @Override
    public Map<Integer, Boolean> getRefreshingList() {
        // Collections.emptyMap is immutable, so a caller that tries to add entries gets an
        // UnsupportedOperationException.
        return Collections.emptyMap();
    }

    /**
     * The device, bitmap and selection flag are discarded, and nothing is stored for later
     * location updates or zooms.
     */
    @Override
    public void addOrUpdateDevice(Device device, Bitmap bitmap, float heading, boolean isSelected) {

    }

    @Override
    public void addSafeZone(SafeZoneV2 safeZone) {

    }

    @Override
    public void centerToUSA() {

    }

    @Override
    public void clear() {

    }

    @Override
    public void hideDevice(Device device) {

    }

    @Override
    public boolean isSatelliteEnabled() {
        // Stays false even after turnOnSatellite, since that call records nothing.
        return false;
    }

    @Override
    public void resetDeviceIcon(Device device) {

    }

    /**
     * The refresh state is dropped, which is why getRefreshingList is always empty.
     */
    @Override
    public void setRefreshing(int id, boolean isRefreshing) {

    }

    @Override
    public void setShowUserLocation(boolean show, boolean followUser) {

    }

    @Override
    public void showDevice(Device device) {

    }

    @Override
    public void stopTracking(Device device, DeviceSettingsV2 originalMarkerSettings) {

    }

    @Override
    public void turnOffSatellite() {

    }

    @Override
    public void turnOnSatellite() {

    }

    @Override
    public void updateDeviceIcon(Device device, DeviceSettingsV2 settings) {

    }

    @Override
    public void updateDeviceLocation(int deviceId, double latitude, double longitude) {

    }

    @Override
    public void updateDeviceLocation(Device device, double latitude, double longitude, double accuracy, float lastUpdateTime) {

    }

    @Override
    public void updateDeviceSettings(Device device, DeviceSettingsV2 settings) {

    }

    @Override
    public void zoomToDevice(Device device) {

    }

    @Override
    public void zoomToEveryone(boolean animate) {

    }

    @Override
    public void zoomToSafeZone(SafeZoneV2 safeZoneV2) {

    }
}
