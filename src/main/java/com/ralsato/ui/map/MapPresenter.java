/*
 * Declares the commands a map view accepts: adding and updating device markers and safe zones,
 * showing or hiding devices, zooming, and toggling satellite imagery and the user location. It
 * also tracks per-device refresh state. MapPresenterCallback carries map events back: device
 * selection, locate requests, long clicks and marker clicks. EmptyMapPresenter implements it with
 * no-ops.
 */
package com.ralsato.ui.map;

import android.graphics.Bitmap;

import com.ralsato.framework.model.Device;
import com.ralsato.framework.model.LatLng;
import com.ralsato.framework.safezonev2.SafeZoneV2;
import com.ralsato.framework.settings.model.DeviceSettingsV2;

import java.util.Map;

public interface MapPresenter {
    void addOrUpdateDevice(Device device, Bitmap bitmap, float radius, boolean usePreselectedMarker);
    void addSafeZone(SafeZoneV2 safeZone);
    void centerToUSA();
    void clear();
    Map<Integer, Boolean> getRefreshingList();
    void hideDevice(Device device);
    boolean isSatelliteEnabled();
    void resetDeviceIcon(Device device);
    void setRefreshing(int deviceId, boolean isRefreshing);
    void setShowUserLocation(boolean enable, boolean followUser);
    void showDevice(Device device);
    void stopTracking(Device device, DeviceSettingsV2 settings);
    void turnOffSatellite();
    void turnOnSatellite();
    void updateDeviceIcon(Device device, DeviceSettingsV2 settings);
    /**
     * There are two overloads: one moves a device known only by its id, the other takes the Device
     * together with accuracy and bearing.
     */
    void updateDeviceLocation(int deviceId, double latitude, double longitude);
    void updateDeviceLocation(Device device, double lat, double lng, double accuracy, float bearing);
    void updateDeviceSettings(Device device, DeviceSettingsV2 settings);
    void zoomToDevice(Device device);
    /**
     * Set the map to focus on everyone.
     */
    void zoomToEveryone(boolean animation);
    void zoomToSafeZone(SafeZoneV2 safeZone);

    interface MapPresenterCallback {
        void deviceSelected(Device device);
        void locateDevice(Device device);
        /**
         * LatLng here is the app's own model type from its framework package.
         */
        void longClick(LatLng latLng);
        void markerClicked();
    }
}
