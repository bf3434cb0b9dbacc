package com.ralsato.ui.map.infowindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.ralsato.R;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.settings.model.DeviceSettingsV2;
import com.ralsato.ui.map.InfoWindowCallback;
import com.ralsato.ui.map.MapWrapperLayout;

/**
 * Info window of the selected device: its name and fix time, and below them call, message and
 * location-history buttons, which report to the listener. Tapping the header unfolds the buttons
 * and tells the InfoWindowCallback.
 */
public abstract class CustomInfoWindow implements GoogleMap.InfoWindowAdapter {

    public enum InfoWindowAction {
        CALL,
        MESSAGING,
        LOCATION_HISTORY
    }

    public interface OnActionListener {
        void onAction(Marker marker, InfoWindowAction action);
    }

    private final MapWrapperLayout mapWrapperLayout;
    private final OnActionListener listener;
    private final View infoWindow;
    private final TextView title;
    private final TextView time;
    private final View actions;
    private final View callButton;
    private final View trackingButton;

    private Marker marker;
    private InfoWindowCallback infoWindowCallback;

    public CustomInfoWindow(Context context, MapWrapperLayout mapWrapperLayout, OnActionListener listener) {
        this.mapWrapperLayout = mapWrapperLayout;
        this.listener = listener;
        infoWindow = LayoutInflater.from(context).inflate(R.layout.layout_custom_info_window, null);
        title = infoWindow.findViewById(R.id.custom_info_window_title);
        time = infoWindow.findViewById(R.id.custom_info_window_time);
        actions = infoWindow.findViewById(R.id.custom_info_window_actions);
        callButton = infoWindow.findViewById(R.id.custom_info_window_call);
        trackingButton = infoWindow.findViewById(R.id.custom_info_window_location_history);

        onTap(infoWindow.findViewById(R.id.custom_info_window_header), this::expandInfoWindow);
        onTap(callButton, () -> notifyAction(InfoWindowAction.CALL));
        onTap(infoWindow.findViewById(R.id.custom_info_window_message), () -> notifyAction(InfoWindowAction.MESSAGING));
        onTap(trackingButton, () -> notifyAction(InfoWindowAction.LOCATION_HISTORY));
    }

    /**
     * Fills the window for this marker's device; the map shows it on its next showInfoWindow.
     */
    public void createInfoWindow(Marker marker, Device device, DeviceSettingsV2 settings, CharSequence relativeTime, InfoWindowCallback callback) {
        this.marker = marker;
        this.infoWindowCallback = callback;
        title.setText(device.getFirstName());
        time.setText(relativeTime);
        callButton.setEnabled(!device.isShutdown());
        trackingButton.setSelected(settings != null && settings.isActiveTrackingEnabled());
    }

    /**
     * Hides the buttons, leaving name and time.
     */
    public void collapseInfoWindow() {
        actions.setVisibility(View.GONE);
    }

    private void expandInfoWindow() {
        actions.setVisibility(View.VISIBLE);
        if (marker != null) {
            // The map draws the window once; showing it again redraws it unfolded.
            marker.showInfoWindow();
            if (infoWindowCallback != null) {
                infoWindowCallback.onInfoWindowClick(marker);
            }
        }
    }

    private void notifyAction(InfoWindowAction action) {
        if (listener != null && marker != null) {
            listener.onAction(marker, action);
        }
    }

    /**
     * The window is never attached to a window, so click listeners would not fire: a finger
     * lifted inside the view counts as the tap.
     */
    @SuppressLint("ClickableViewAccessibility")
    private static void onTap(View view, Runnable action) {
        view.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_UP && v.isEnabled()
                    && event.getX() >= 0 && event.getX() <= v.getWidth()
                    && event.getY() >= 0 && event.getY() <= v.getHeight()) {
                action.run();
            }
            return true;
        });
    }

    @Override
    public View getInfoWindow(Marker marker) {
        if (this.marker == null || !this.marker.equals(marker)) {
            return null;
        }
        mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindow);
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
