/*
 * Fetches in-app notifications at most once per six-hour window and hands them to listeners as a
 * local broadcast with action com.ralsato.action.app_notifications_found, carrying an
 * AppNotifications extra under the key "AppNotifications". checkingForAppNotifications uses the
 * last-check timestamp in preferences to choose between the cache and the network. The cache path
 * reads persisted notifications from a database helper keyed by the current endpoint server. The
 * network path subscribes through the caller's CompositeDisposable and passes results to
 * onGetAppNotificationEvents, which records the new check time; disposing that container drops a
 * pending request.
 */
package com.ralsato.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsato.RalsaToApplication;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.model.appNotification.AppNotification;
import com.ralsato.framework.model.appNotification.AppNotifications;
import com.ralsato.framework.service.AppNotificationsService;
import com.ralsato.framework.service.event.AppNotificationEvent;
import com.ralsato.ui.util.AppNotificationsDatabaseHelper;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class AppNotifManager {
    private static final Long REFRESH_APP_NOTIFICATIONS_INTERVAL_RELEASE = TimeUnit.HOURS.toMillis(6); // 6h

    public static void checkingForAppNotifications(final Context context, final CompositeDisposable compositeDisposable, String url) {
        AppPreferencesManager appPreferencesManager = RalsaToApplication.getApplication().getAppPrefsManager();

        // Appending "" turns the endpoint value into the String key the database helper is opened
        // with.
        String endpointServer = appPreferencesManager.getCurrentEndpointServer() + "";
        AppNotificationsDatabaseHelper dbHelper = AppNotificationsDatabaseHelper.getInstance(context, endpointServer);

        AppNotificationsService appNotificationsService = RalsaToApplication.getServiceComponent().getAppNotificationsService();

        long lastTimeAppNotificationsChecking = appPreferencesManager.getLastTimeAppNotificationsChecking();
        long refreshIntervalMs = REFRESH_APP_NOTIFICATIONS_INTERVAL_RELEASE;
        // A timestamp of zero or less means no fetch has been recorded, so the network is used;
        // otherwise the cache serves until six hours have passed. Example: last check at T and now
        // at T+2h gives 2h <= 6h, so the cache is used and the next check is logged as due in 4h.
        if (lastTimeAppNotificationsChecking > 0 && (System.currentTimeMillis() - lastTimeAppNotificationsChecking) <= refreshIntervalMs) {
            Long nextTimeCheckInms = (lastTimeAppNotificationsChecking + refreshIntervalMs) - System.currentTimeMillis();
            logTime(nextTimeCheckInms, "Check AppNotifications in ");
            Timber.i("Checking Persistent AppNotifications from cache...");
            List<AppNotification> listNotifs = dbHelper.getNotifications(context, true);
            AppNotifications appNotifications = new AppNotifications();
            // Notifications built from the cache carry file version "-1"; the network path instead
            // forwards the object produced by the service.
            appNotifications.setFileVersion("-1");
            appNotifications.setNotifications(listNotifs);

            Intent onDateCheckIntent = new Intent("com.ralsato.action.app_notifications_found");
            Bundle bundle = new Bundle();
            bundle.putSerializable("AppNotifications", appNotifications);
            onDateCheckIntent.putExtras(bundle);
            LocalBroadcastManager.getInstance(RalsaToApplication.getApplication()).sendBroadcast(onDateCheckIntent);
            return;
        }
        // A request error is only logged: no broadcast is sent and the check time is left
        // unchanged, so the next call goes to the network again.
        compositeDisposable.add(appNotificationsService.getAppNotifications(url)
                .subscribe(getAppNotificationEvents -> onGetAppNotificationEvents(getAppNotificationEvents, compositeDisposable),
                        throwable -> {
                            Timber.e("Cannot parse inapp notifs");
                            Timber.e(throwable);
                        }
                )

        );

    }

    private static void onGetAppNotificationEvents(final AppNotificationEvent.GetAppNotificationEvents getAppNotificationEvents,
                                                   CompositeDisposable compositeDisposable) {

        // The timestamp is saved before the success test, so an unsuccessful response still opens
        // a new six-hour window and later calls serve the cache.
        RalsaToApplication.getApplication().getAppPrefsManager().setLastTimeAppNotificationsChecking(System.currentTimeMillis());

        if (getAppNotificationEvents.response.isSuccessful()) {
            AppNotifications appNotifications = getAppNotificationEvents.appNotifications;
            Intent onDateCheckIntent = new Intent("com.ralsato.action.app_notifications_found");
            Bundle bundle = new Bundle();
            bundle.putSerializable("AppNotifications", appNotifications);
            onDateCheckIntent.putExtras(bundle);
            LocalBroadcastManager.getInstance(RalsaToApplication.getApplication()).sendBroadcast(onDateCheckIntent);
        } else {
            String errorMessage = !TextUtils.isEmpty(getAppNotificationEvents.response.getMessage()) ? getAppNotificationEvents.response.getMessage() : "";
            Timber.e(errorMessage);
        }
    }

    /**
     * Splits a millisecond span into days, hours, minutes and seconds. For example, 16,000,000 ms
     * is 16,000 s, 266 min and 4 h, logged as "0 day(s), 4h 26m 40s". Zero or negative spans are
     * logged raw at error level.
     */
    private static void logTime(long times, String contextTime) {
        if (times > 0) {
            long seconds = times / 1000;        //  milliseconds to  the second
            long minute = seconds / 60;
            long hours = minute / 60;
            long days = hours / 24;
            Timber.i(contextTime + days + " day(s), " + hours % 24 + "h " + minute % 60 + "m " + seconds % 60 + "s");
        } else {
            Timber.e(contextTime + times);
        }
    }

}
