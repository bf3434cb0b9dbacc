/*
 * Sends emergency start and stop requests through the app's DeviceService and returns at once, so
 * the caller never learns the outcome. A response that arrives but is not successful and an error
 * from the stream both end in onFailed. onFailed logs the failure and shows a short toast using
 * the context the caller gave.
 */
package com.ralsato.service;

import android.content.Context;
import android.widget.Toast;

import com.ralsato.R;
import com.ralsato.RalsaToApplication;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.service.DeviceService;

import timber.log.Timber;

/**
 * Turns a watch's emergency mode on or off on the server. A refusal or failure shows a toast.
 */
public class EmergencyService {

    public static void startEmergency(Context context, Device device) {
        DeviceService deviceService = RalsaToApplication.getServiceComponent().getDeviceService();
        deviceService.startEmergency(device.getId())
                .subscribe(response -> {
                    if (!response.isSuccessful()) {
                        onFailed(context);
                    }
                }, throwable -> onFailed(context));
    }

    /**
     * Takes only the id, where startEmergency takes the whole device and reads its id.
     */
    public static void stopEmergency(Context context, int deviceId) {
        DeviceService deviceService = RalsaToApplication.getServiceComponent().getDeviceService();
        deviceService.stopEmergency(deviceId)
                .subscribe(response -> {
                    if (!response.isSuccessful()) {
                        onFailed(context);
                    }
                }, throwable -> onFailed(context));
    }

    private static void onFailed(Context context) {
        Timber.e("Emergency mode request failed.");
        Toast.makeText(context, R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show();
    }
}
