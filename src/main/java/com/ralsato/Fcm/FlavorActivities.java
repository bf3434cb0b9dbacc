package com.ralsato.Fcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralsato.ui.map.MapActivity;

/**
 * Screens that push notifications open and that differ per product. This product has no tasks
 * screen, so a to-do push opens the map on the watch it came from.
 */
public class FlavorActivities {

    private FlavorActivities() {
    }

    public static PendingIntent getTasksActivityPendingIntent(Context context, int deviceId) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra("deviceId", deviceId);
        return PendingIntent.getActivity(context, deviceId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
