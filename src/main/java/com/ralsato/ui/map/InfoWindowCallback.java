/*
 * Handles a tap on one device's info window: the camera animates to the tapped marker and the
 * callback, if present, is asked to locate the device given at construction.
 */
package com.ralsato.ui.map;

import android.content.Context;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.ralsato.R;
import com.ralsato.framework.model.Device;

/**
 * Tap on a device's info window: the map zooms onto the marker and the owner is asked to locate
 * the device.
 */
public class InfoWindowCallback implements GoogleMap.OnInfoWindowClickListener {

    private final GoogleMap map;
    private final Context context;
    /**
     * Fixed at construction, so each device needs its own callback instance; the tapped marker
     * supplies only the position.
     */
    private final Device device;
    private final MapPresenter.MapPresenterCallback callback;

    public InfoWindowCallback(GoogleMap map, Context context, Device device, MapPresenter.MapPresenterCallback callback) {
        this.map = map;
        this.context = context;
        this.device = device;
        this.callback = callback;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // The zoom level is read from an integer resource on every tap.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(),
                context.getResources().getInteger(R.integer.device_camera_zoom)));
        // With no callback, only the camera moves.
        if (callback != null) {
            callback.locateDevice(device);
        }
    }
}
