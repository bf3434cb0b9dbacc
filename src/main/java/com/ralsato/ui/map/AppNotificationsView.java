/*
 * Filters server-sent in-app notifications down to those meant for this phone, app and account,
 * and shows them in an overlay on the map screen. handleAppNotificationsEvents first saves a
 * freshly fetched list through AppNotificationsDatabaseHelper. It keeps the entries whose carrier,
 * OS, version, date and device rules pass, and drops non-persistent ones already marked displayed.
 * It then shows the rest and marks them displayed. A single remaining notification goes into a
 * single-page layout, several go into a ViewPager with tabs, and createPage builds each page. The
 * helper is looked up by the server environment's name.
 */
package com.ralsato.ui.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralsato.R;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.model.appNotification.AppNotification;
import com.ralsato.framework.model.appNotification.AppNotifications;
import com.ralsato.ui.util.AppNotificationsDatabaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Shows the in-app announcements over the map (Layout_InAppNotifications of activity_nav_fragment):
 * one alone, several in a pager. Only those aimed at this app, phone and the account's devices
 * are shown; a persistent one at every check, any other once. A fresh list from the server
 * replaces the cache that AppNotifManager serves between fetches.
 */
public class AppNotificationsView {

    /**
     * File version AppNotifManager gives a list read back from the cache.
     */
    private static final String CACHED_FILE_VERSION = "-1";
    private static final String OS_ANDROID = "android";

    private final AppNotificationsDatabaseHelper dbHelper;

    public AppNotificationsView(Context context, AppPreferencesManager.ServerEnv serverEnv) {
        dbHelper = AppNotificationsDatabaseHelper.getInstance(context, serverEnv.name());
    }

    public void handleAppNotificationsEvents(ArrayList<Device> devices, MapActivity activity, AppNotifications appNotifications) {
        // A null list from the server is treated as empty, and an empty fresh list is still saved.
        List<AppNotification> notifications = appNotifications.getNotifications() != null
                ? appNotifications.getNotifications() : new ArrayList<>();
        // Only a list with a real file version is saved. CACHED_FILE_VERSION marks a list that
        // came from the cache, and such a list is not written back. A null version counts as
        // fresh.
        if (!CACHED_FILE_VERSION.equals(appNotifications.getFileVersion())) {
            dbHelper.saveNotifications(notifications);
        }

        List<AppNotification> toShow = new ArrayList<>();
        for (AppNotification notification : notifications) {
            if (!isAimedAt(activity, devices, notification)) {
                continue;
            }
            // Persistent notifications ignore the displayed flag and reappear on every call. Any
            // other notification is shown only while its number has no displayed flag.
            if (notification.isPersistent() || !dbHelper.isDisplayed(notification.getNotificationNumber())) {
                toShow.add(notification);
            }
        }
        Timber.i("%d of %d app notification(s) to show", toShow.size(), notifications.size());
        if (toShow.isEmpty()) {
            return;
        }
        // Marked displayed only after show has run, so a notification counts as seen once it has
        // been put on screen. This includes persistent ones, whose flag is never consulted.
        show(activity, toShow);
        for (AppNotification notification : toShow) {
            dbHelper.setDisplayed(notification.getNotificationNumber());
        }
    }

    /**
     * Empties the cache, as on log-out.
     */
    public void deleteAll() {
        dbHelper.deleteAll();
    }

    private void show(Activity activity, List<AppNotification> notifications) {
        View overlay = activity.findViewById(R.id.Layout_InAppNotifications);
        ViewGroup singleLayout = activity.findViewById(R.id.Layout_ViewSingle);
        View pagerLayout = activity.findViewById(R.id.Layout_ViewPager);
        ViewPager pager = activity.findViewById(R.id.ViewPageInAppNotifications);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // The close button only hides the overlay. The pages stay in place until the next show.
        activity.findViewById(R.id.ButtonCloseInAppNotifications)
                .setOnClickListener(v -> overlay.setVisibility(View.GONE));

        if (notifications.size() == 1) {
            // Cleared first, because every call reuses the same container.
            singleLayout.removeAllViews();
            singleLayout.addView(createPage(activity, singleLayout, notifications.get(0)));
            singleLayout.setVisibility(View.VISIBLE);
            pagerLayout.setVisibility(View.GONE);
        } else {
            pager.setAdapter(new NotificationPagerAdapter(activity, notifications));
            // Creates one tab per notification, following the pager.
            tabs.setupWithViewPager(pager);
            pagerLayout.setVisibility(View.VISIBLE);
            singleLayout.setVisibility(View.GONE);
        }
        overlay.setVisibility(View.VISIBLE);
    }

    private static View createPage(Activity activity, ViewGroup parent, AppNotification notification) {
        View page = LayoutInflater.from(activity).inflate(R.layout.item_app_notification, parent, false);
        ((TextView) page.findViewById(R.id.app_notification_title)).setText(notification.getTitle());
        ((TextView) page.findViewById(R.id.app_notification_body)).setText(notification.getBody());
        View link = page.findViewById(R.id.app_notification_link);
        // The link keeps the visibility set in its layout unless a URL is present. A tap opens the
        // URL with ACTION_VIEW in whatever app handles it.
        if (!TextUtils.isEmpty(notification.getURL())) {
            link.setVisibility(View.VISIBLE);
            link.setOnClickListener(v -> activity.startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(notification.getURL()))));
        }
        return page;
    }

    /**
     * Carrier, OS, OS and app versions and dates must match this phone now; the device rules
     * (types, excluded types, IMEIs, hardware and firmware versions) at least one device.
     */
    private static boolean isAimedAt(Context context, Collection<Device> devices, AppNotification notification) {
        if (!TextUtils.isEmpty(notification.getCarrier())) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without a TelephonyManager the carrier is null, which equalsIgnoreCase never
            // matches, so a carrier-restricted notification is dropped.
            String carrier = telephonyManager != null ? telephonyManager.getNetworkOperatorName() : null;
            if (!notification.getCarrier().equalsIgnoreCase(carrier)) {
                return false;
            }
        }
        // An empty OS means any OS. Otherwise it must be "android" in any letter case.
        if (!TextUtils.isEmpty(notification.getOS()) && !OS_ANDROID.equalsIgnoreCase(notification.getOS())) {
            return false;
        }
        if (!isWithin(Build.VERSION.RELEASE, notification.getOSVersionMin(), notification.getOSVersionMax())) {
            return false;
        }
        if (!isWithin(appVersion(context), notification.getAppVersionMin(), notification.getAppVersionMax())) {
            return false;
        }
        if (!isNowBetween(notification.getStartDate(), notification.getEndDate())) {
            return false;
        }
        // Without device rules the notification passes even if the account has no devices. With
        // rules, an empty device list makes it fail.
        if (!hasDeviceRules(notification)) {
            return true;
        }
        for (Device device : devices) {
            if (isAimedAt(device, notification)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasDeviceRules(AppNotification notification) {
        // A deviceType of 0 means there is no single-type rule, and an empty list or string is no
        // rule either.
        return notification.getDeviceType() != 0
                || (notification.getDeviceTypes() != null && !notification.getDeviceTypes().isEmpty())
                || (notification.getExcludedDeviceTypes() != null && !notification.getExcludedDeviceTypes().isEmpty())
                || (notification.imeiList != null && !notification.imeiList.isEmpty())
                || !TextUtils.isEmpty(notification.hwMinVersion)
                || !TextUtils.isEmpty(notification.fwMinVersion)
                || !TextUtils.isEmpty(notification.fwMaxVersion);
    }

    private static boolean isAimedAt(Device device, AppNotification notification) {
        if (notification.getDeviceType() != 0 && device.getType() != notification.getDeviceType()) {
            return false;
        }
        if (notification.getDeviceTypes() != null && !notification.getDeviceTypes().isEmpty()
                && !notification.getDeviceTypes().contains(device.getType())) {
            return false;
        }
        // The exclusion list is only checked with contains, so an empty list excludes nothing.
        if (notification.getExcludedDeviceTypes() != null && notification.getExcludedDeviceTypes().contains(device.getType())) {
            return false;
        }
        if (notification.imeiList != null && !notification.imeiList.isEmpty() && !notification.imeiList.contains(device.getImei())) {
            return false;
        }
        // Hardware has only a minimum. A device with no hardware or firmware version passes both
        // checks through isWithin.
        return isWithin(device.getHardwareVersion(), notification.hwMinVersion, null)
                && isWithin(device.getFirmwareVersion(), notification.fwMinVersion, notification.fwMaxVersion);
    }

    private static String appVersion(Context context) {
        try {
            // Null when the package info can't be read, which isWithin treats as an unknown
            // version that passes.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Bounds are inclusive and optional; an unknown version passes.
     */
    private static boolean isWithin(String version, String min, String max) {
        if (TextUtils.isEmpty(version)) {
            return true;
        }
        // Version "2.5" with min "2.0" and max "2.5" passes because both comparisons allow
        // equality. "2.5.1" fails the max.
        return (TextUtils.isEmpty(min) || compareVersions(version, min) >= 0)
                && (TextUtils.isEmpty(max) || compareVersions(version, max) <= 0);
    }

    /**
     * Compares the numbers in two versions in order, e.g. "3.10.1" after "3.9" and "X_20240615"
     * after "X_20240101".
     */
    private static int compareVersions(String first, String second) {
        // Every run of non-digits becomes one dot, and a leading or trailing dot is dropped, so
        // "v2-beta3" becomes "2.3". A string without digits becomes "", which splits into one
        // empty part that is read as 0.
        String[] a = first.replaceAll("[^0-9]+", ".").replaceAll("^\\.|\\.$", "").split("\\.");
        String[] b = second.replaceAll("[^0-9]+", ".").replaceAll("^\\.|\\.$", "").split("\\.");
        // Missing or empty parts count as 0, so "1.2" equals "1.2.0". A run of digits too long for
        // a long makes parseLong throw NumberFormatException.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length && !a[i].isEmpty() ? Long.parseLong(a[i]) : 0;
            long y = i < b.length && !b[i].isEmpty() ? Long.parseLong(b[i]) : 0;
            if (x != y) {
                return Long.compare(x, y);
            }
        }
        return 0;
    }

    /**
     * Dates are read as "yyyy-MM-dd" (UTC, any time part ignored); the end day is included. An
     * absent or unreadable date sets no bound.
     */
    private static boolean isNowBetween(String startDate, String endDate) {
        long now = System.currentTimeMillis();
        Date start = parseDay(startDate);
        Date end = parseDay(endDate);
        // The end bound adds one day to midnight UTC of the end date, so a notification stays
        // shown through the end date until 24:00 UTC.
        return (start == null || now >= start.getTime())
                && (end == null || now < end.getTime() + TimeUnit.DAYS.toMillis(1));
    }

    private static Date parseDay(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        // A new formatter is made on every call and set to UTC, so each day starts at midnight UTC
        // whatever the phone's time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // parse(String) reads from the start of the string and ignores trailing text, which is
            // how a time part after the date gets dropped.
            return format.parse(date);
        } catch (ParseException e) {
            Timber.e("Unreadable app notification date: %s", date);
            return null;
        }
    }

    private static class NotificationPagerAdapter extends PagerAdapter {

        private final Activity activity;
        private final List<AppNotification> notifications;

        NotificationPagerAdapter(Activity activity, List<AppNotification> notifications) {
            this.activity = activity;
            this.notifications = notifications;
        }

        @Override
        public int getCount() {
            return notifications.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = createPage(activity, container, notifications.get(position));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes a page the ViewPager no longer keeps. The object is the view that
            // instantiateItem returned.
            container.removeView((View) object);
        }
    }
}
