/*
 * Each start of the service handles one intent. startRefresh and the alarm's PendingIntent both
 * deliver ACTION_START_REFRESH, and onStartCommand tells them apart by whether EXTRA_DEVICE_ID is
 * present. Each branch calls stopSelf(startId) for its own start, so the service stops once its
 * last pending request finishes. Subscriptions kept in disposables are dropped in onDestroy.
 * setServiceAlarm and stopServiceAlarm build their PendingIntent through the same alarmIntent, so
 * the cancel matches the alarm that was set.
 */
package com.ralsato.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsato.RalsaToApplication;
import com.ralsato.framework.service.DeviceService;

import io.reactivex.disposables.CompositeDisposable;

import timber.log.Timber;

/**
 * Runs the map refreshes. ACTION_START_REFRESH with a device id asks that watch for a new fix
 * (POST v2/map/refresh/{id}); without one, as sent by the repeating alarm, nothing is asked. Both
 * then broadcast ACTION_ON_REFRESH locally, on which the map reloads its devices.
 */
public class MapService extends Service {

    public static final String ACTION_START_REFRESH = "com.ralsato.service.action.startRefresh";
    public static final String ACTION_ON_REFRESH = "com.ralsato.service.action.onRefresh";
    public static final String EXTRA_DEVICE_ID = "com.ralsato.service.extra.deviceId";

    /**
     * Used both as the first delay and as the repeat period. The first tick therefore comes about
     * fifteen minutes after setServiceAlarm.
     */
    private static final long ALARM_INTERVAL_MS = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

    private final CompositeDisposable disposables = new CompositeDisposable();

    public static void startRefresh(Context context, int deviceId) {
        Intent intent = new Intent(context, MapService.class);
        intent.setAction(ACTION_START_REFRESH);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        context.startService(intent);
    }

    /**
     * Starts the repeating refresh; stopServiceAlarm cancels it.
     */
    public static void setServiceAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts time since boot and does not wake a sleeping device. The inexact
        // repeat lets the system batch alarms, so the gap between ticks is approximate.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + ALARM_INTERVAL_MS, ALARM_INTERVAL_MS, alarmIntent(context));
    }

    public static void stopServiceAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = alarmIntent(context);
        alarmManager.cancel(pendingIntent);
        // Cancelling the PendingIntent as well drops the token itself, so the next alarmIntent
        // call builds a new one.
        pendingIntent.cancel();
    }

    private static PendingIntent alarmIntent(Context context) {
        Intent intent = new Intent(context, MapService.class);
        intent.setAction(ACTION_START_REFRESH);
        // The request code 0, the component and the action make this PendingIntent equal across
        // calls, which lets cancel find the scheduled alarm. It has no device id extra, so ticks
        // take the -1 branch of onStartCommand.
        return PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or any other action does nothing except end this start.
        if (intent == null || !ACTION_START_REFRESH.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // -1 is the default when the extra is absent, as it is on every intent fired by the alarm.
        int deviceId = intent.getIntExtra(EXTRA_DEVICE_ID, -1);
        if (deviceId == -1) {
            // The broadcast carries -1 as its device id.
            sendOnRefresh(deviceId);
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        Timber.i("Refresh location of device #%d", deviceId);
        DeviceService deviceService = RalsaToApplication.getServiceComponent().getDeviceService();
        disposables.add(deviceService.forceLocationUpdateV2(deviceId)
                .subscribe(response -> {
                    // Only a successful answer broadcasts ACTION_ON_REFRESH. A refusal is only
                    // logged, and listeners are not told.
                    if (response.isSuccessful()) {
                        sendOnRefresh(deviceId);
                    } else {
                        Timber.e("Refresh of device #%d refused: %s", deviceId, response.getMessage());
                    }
                    stopSelf(startId);
                }, throwable -> {
                    Timber.e(throwable);
                    stopSelf(startId);
                }));
        // NOT_STICKY: if the process dies during a request, the system does not restart the
        // service to redo it.
        return START_NOT_STICKY;
    }

    private void sendOnRefresh(int deviceId) {
        Intent onRefresh = new Intent(ACTION_ON_REFRESH);
        onRefresh.putExtra(EXTRA_DEVICE_ID, deviceId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(onRefresh);
    }

    @Override
    public void onDestroy() {
        // Disposing stops pending requests, so their callbacks no longer run after the service is
        // destroyed.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
