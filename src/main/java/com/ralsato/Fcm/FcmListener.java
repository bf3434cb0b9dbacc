/*
 * Receives Firebase Cloud Messaging data messages and turns each one into local broadcasts, a
 * posted system notification, or both. onMessageReceived resets the per-message instance fields,
 * then walks the payload keys to collect a localization key, device id, args, tokk message fields
 * and GPS data. It then picks a branch by that key. sendNotification reads the same instance
 * fields (LocalizationValue, mtokkMessageInfo, notificationContentTitle, channelId) to choose the
 * tap target and the title/text layout, so it must run only after onMessageReceived has filled
 * them for the current message. Localization keys become display text through Notification_Keys,
 * which the constructor fills. Refreshed tokens are sent to the server, and the outcome is stored
 * in default shared preferences.
 */
package com.ralsato.Fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.manager.SessionManager;
import com.ralsato.framework.model.contact.Contact;
import com.ralsato.framework.model.contact.PendingFriend;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.framework.service.MessageCenterService;
import com.ralsato.framework.service.UserService;
import com.ralsato.ui.MainActivity;
import com.ralsato.ui.map.MapActivity;
import com.ralsato.ui.settings.ContactEditActivity;
import com.ralsato.ui.settings.WatchSettingsActivity;
import com.ralsato.ui.tokk.TokkMessageActivity;
import com.ralsato.util.FlavourUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Beyond message handling, every posted notification also enqueues a background count update
 * through WorkManager.
 */
public class FcmListener extends FirebaseMessagingService {
    /**
     * Static, so it is shared by every instance of the service; it is reset from a string resource
     * on each message and used by createChannel as both the channel ID and its visible name.
     */
    private static String channelId;
    /**
     * Localization keys that the dispatch chain checks by name. The two silent wifi keys and
     * SILENT_NOTIFICATION_LOCATION_UPDATE are matched whole, ignoring case.
     * NOTIFICATION_LEAVING_NOW is matched as a substring, so any key containing it takes the
     * leaving-now path.
     */
    private final static String SILENT_NOTIFICATION_LOCATION_UPDATE = "SILENT_NOTIFICATION_LOCATION_UPDATE",
            SILENT_NOTIFICATION_WIFI_UPDATE = "SILENT_NOTIFICATION_WIFI_UPDATE",
            SILENT_NOTIFICATION_WIFI_SCAN = "SILENT_NOTIFICATION_WIFI_SCAN",
            NOTIFICATION_WIFI_UPDATE = "NOTIFICATION_WIFI_UPDATE",
    NOTIFICATION_LEAVING_NOW = "NOTIFICATION_LEAVING_NOW";

    /**
     * Silent wifi update
     *
     * This is Intent Action, not notification type. Listening to this will provide
     * the wifi connection state and SSID as extras
     */
    public static final String ACTION_SILENT_WIFI_UPDATE = "com.ralsato.action.silent_wifi_update";
    /**
     * Extra names for the ACTION_SILENT_WIFI_UPDATE broadcast. Connected is a boolean that
     * defaults to false, and Ssid is a String that stays null when the args list has fewer than
     * two entries.
     */
    public static final String
            EXTRA_WIFI_UPDATE_CONNECTED = "WifiUpdate.Connected",
            EXTRA_WIFI_UPDATE_SSID      = "WifiUpdate.Ssid";

    /**
     * Broadcast with no extras, sent when the key equals SILENT_NOTIFICATION_WIFI_SCAN ignoring
     * case; no notification is posted for it.
     */
    public static final String ACTION_SILENT_WIFI_SCAN = "com.ralsato.action.silent_wifi_scan";

    /**
     * Maps server localization keys to string resource IDs. Lookups here are exact and
     * case-sensitive, while the dispatch in onMessageReceived compares keys ignoring case or by
     * substring, so a key in different case can reach a branch yet fall back to its raw text in
     * getNotificationFromKey.
     */
    Map<String, Integer>Notification_Keys = new HashMap<>();
    /**
     * Notification title for the current message. It is reset to the app name on each message, and
     * some branches set it before calling sendNotification. sendNotification overwrites it with
     * the message body unless the key contains NOTIFICATION_NEW_PENDING_CONTACT or
     * NOTIFICATION_LEAVING_NOW.
     */
    private String notificationContentTitle = "";
    /**
     * Per-instance flag, so the channel is registered at most once for each service instance, on
     * the first notification that instance posts.
     */
    private boolean channelCreated = false;
    /**
     * Localization key of the current message, or null. It is set either by a top-level key
     * containing "LocalizationKey" or by "localizationKey" inside the content JSON, and whichever
     * is read last wins. It is also read later by sendNotification and showNotification.
     */
    String LocalizationValue = null;
    /**
     * Tokk message details of the current message. This is non-null only when the content JSON has
     * a "tokkMessage" object, and it is cleared at the start of each message so one message's
     * details do not reach the next.
     */
    private tokkMessageInfo mtokkMessageInfo;

    /**
     * These four services are pulled from the application component when the instance is created,
     * so that component must already be set up before the service is constructed.
     */
    private UserService userService = RalsaToApplication.getServiceComponent().getUserService();
    private DeviceService deviceService = RalsaToApplication.getServiceComponent().getDeviceService();
    private MessageCenterService messageCenterService = RalsaToApplication.getServiceComponent().getMessageCenterService();
    private SessionManager sessionManager = RalsaToApplication.getApplication().getSessionManager();

    /**
     * Extra name for the update_device_status broadcast sent on a power-off key.
     */
    public static final String
            EXTRA_DEVICE_UPDATE_DEVICE_ID = "deviceId";

    /**
     * Used both as broadcast extra names and as field names read from the gpsData JSON. The one
     * exception is the timestamp, which is read from the JSON field "timestamp" but sent under the
     * extra name "timeStamp".
     */
    public static final String
            EXTRA_LOCATION_UPDATE_DEVICE_ID = "deviceId",
            EXTRA_LOCATION_UPDATE_BATTERY_LEVEL = "batteryLevel",
            EXTRA_LOCATION_UPDATE_LOCATION_REASON = "locationReason",
            EXTRA_LOCATION_UPDATE_LATITUDE  = "latitude",
            EXTRA_LOCATION_UPDATE_LONGITUDE = "longitude",
            EXTRA_LOCATION_UPDATE_RADIUS = "radius",
            EXTRA_LOCATION_UPDATE_TIMESTAMP = "timeStamp";

    /**
     * Holds the service itself, so the anonymous Observer in sendRegistrationToServer can reach
     * shared preferences and the broadcast manager.
     */
    private Context mContext;
    /**
     * Builds the key-to-resource table once per instance. Several keys share one resource: both
     * OWNER_STARTED and OWNER_START emergency keys map to the same string, and
     * NOTIFICATION_CHARGE_DEVICE_2 maps to the out-of-battery string.
     */
    public FcmListener() {
        super();
        mContext = this;

        Notification_Keys.put("NOTIFICATION_TOKK_DIRECT_MESSAGE", R.string.notification_tokk_direct_message);
        Notification_Keys.put("NOTIFICATION_DEVICE_POWER_ON", R.string.notification_device_power_on);
        Notification_Keys.put("SILENT_AIRFI_RENEWAL_NOTIFICATION_CARDNOTPRESENT",R.string.notification_silent_airfi_renewal_card_not_present);
        Notification_Keys.put("SILENT_AIRFI_RENEWAL_NOTIFICATION_CARDPRESENT",R.string.notification_notification_silent_airfi_renewal_card_present);
        Notification_Keys.put("NOTIFICATION_FALL_DETECTION", R.string.notification_fall_detection);
        Notification_Keys.put("NOTIFICATION_BIKE_MOVEMENT", R.string.notification_bike_movement);
        Notification_Keys.put("NOTIFICATION_FLAT_BIKE", R.string.notification_flat_bike_detection);
        Notification_Keys.put("NOTIFICATION_LOST_GPS_SIGNAL", R.string.notification_lost_gps_signal);
        Notification_Keys.put("NOTIFICATION_HOUSING_TAMPERING", R.string.notification_housing_tampering);
        Notification_Keys.put("NOTIFICATION_POWER_BANK_LEVEL", R.string.notification_power_bank_level);
        Notification_Keys.put("NOTIFICATION_THEFT", R.string.notification_theft);
        Notification_Keys.put("NOTIFICATION_EMERGENCY_CALL", R.string.notification_emergency_call);
        Notification_Keys.put("SILENT_NOTIFICATION_CALL_DECLINED", R.string.notification_silent_detection_call_declined);
        Notification_Keys.put("SILENT_NOTIFICATION_CALL_STARTED", R.string.notification_silent_call_started);
        Notification_Keys.put("SILENT_NOTIFICATION_CALL_ENDEND", R.string.notification_silent_call_ended);
        Notification_Keys.put("NOTIFICATION_TODO_FROM_WATCH_COMPLETED", R.string.notification_has_finish_todo);
        Notification_Keys.put("NOTIFICATION_CHARGE_DEVICE_10", R.string.notification_device_charge_10);
        Notification_Keys.put("NOTIFICATION_CHARGE_DEVICE_5", R.string.notification_device_charge_5);
        Notification_Keys.put("NOTIFICATION_CHARGE_DEVICE_2", R.string.notification_device_out_of_battery);
        Notification_Keys.put("NOTIFICATION_CHARGE_DEVICE_25", R.string.notification_device_charge_25);
        Notification_Keys.put("NOTIFICATION_CHILD_HAS_ENTERED_SAFE_ZONE", R.string.notification_has_entered_safe_zone);
        Notification_Keys.put("NOTIFICATION_CHILD_HAS_LEFT_HIS_SAFE_ZONE", R.string.notification_has_left_safe_zone);
        Notification_Keys.put("NOTIFICATION_CHILD_PRESSED_THE_EMERGENCY_BUTTON", R.string.notification_has_pressed_emergency_button);
        Notification_Keys.put("NOTIFICATION_CONTACT_ADMINISTRATOR", R.string.notification_contact_services_administrator);
        Notification_Keys.put("NOTIFICATION_DEVICE_HAS_NO_CONNECTION", R.string.notification_device_has_no_connection);
        Notification_Keys.put("NOTIFICATION_DEVICE_POWER_OFF", R.string.notification_device_power_off);
        // For the leaving-now key, this resource becomes the notification body, while
        // notification_checked_in0 becomes the title.
        Notification_Keys.put(NOTIFICATION_LEAVING_NOW, R.string.notification_checked_in1);

        Notification_Keys.put("NOTIFICATION_DEVICE_TAKEN_OFF", R.string.notification_device_taken_off);
        Notification_Keys.put("NOTIFICATION_DEVICE_WORN", R.string.notification_device_worn);
        Notification_Keys.put("NOTIFICATION_EMERGENCY_ANSWERED_ON_CALL", R.string.notification_answered_emergency_call);
        Notification_Keys.put("NOTIFICATION_NO_ANSWERED", R.string.notification_no_answered_emergency_call);
        Notification_Keys.put("NOTIFICATION_OWNER_STARTED_EMERGENCY", R.string.notification_started_emergency_mode_for);
        Notification_Keys.put("NOTIFICATION_OWNER_START_EMERGENCY", R.string.notification_started_emergency_mode_for);
        Notification_Keys.put("NOTIFICATION_FIRMWARE_UPDATE_COMPLETE", R.string.notification_device_completed_firmware_update);
        Notification_Keys.put("NOTIFICATION_FIRMWARE_UPDATE_FAILED", R.string.notification_device_failed_to_update_firmware);
        Notification_Keys.put("NOTIFICATION_DEVICE_HAS_KNOW_CONNECTION_WITH_SERVER", R.string.notification_device_has_no_connection_with_the_server);
        Notification_Keys.put("NOTIFICATION_INVITATION_CANCELED", R.string.notification_invitation_canceled);
        Notification_Keys.put("NOTIFICATION_TEST_VALUE", R.string.notification_test_message);
        Notification_Keys.put("NOTIFICATION_GSM_NUMBER_IS_NOT_ALLOWED", R.string.notification_gsm_number_not_allowed);
        Notification_Keys.put("NOTIFICATION_NEW_LOC", R.string.notification_new_location_received);
        Notification_Keys.put("NOTIFICATION_LIVE_TRACKING", R.string.notification_live_tracking);
        Notification_Keys.put("NOTIFICATION_911_CALL_STARTED", R.string.notification_911_call_started);
        Notification_Keys.put("NOTIFICATION_911_CALL_ENDED", R.string.notification_911_call_ended);
        Notification_Keys.put("NOTIFICATION_AIRPLANE_ON", R.string.notification_air_plane_on);
        Notification_Keys.put("NOTIFICATION_AIRPLANE_OFF", R.string.notification_air_plane_off);
        Notification_Keys.put("NOTIFICATION_ACTIVITY_STEPCOUNT_GOAL_REACHED", R.string.notification_step_goal_reached);
        Notification_Keys.put("NOTIFICATION_FIRMWARE_UPDATE_AVAILABLE", R.string.notification_fw_available);
        Notification_Keys.put("NOTIFICATION_FIRMWARE_UPDATE_SUCCESS", R.string.notification_fw_update_success);
        Notification_Keys.put("NOTIFICATION_ADD_FRIENDS", R.string.notification_add_friend_request);
        Notification_Keys.put("NOTIFICATION_LOCATION_SERVICE_ENABLED", R.string.notification_location_service_enabled);
        Notification_Keys.put("NOTIFICATION_LOCATION_SERVICE_DISABLED", R.string.notification_location_service_disabled);
        Notification_Keys.put("NOTIFICATION_EMERGENCY_CONTACT_ADDED", R.string.notification_device_emergency_contact_has_been_changed);
        Notification_Keys.put("NOTIFICATION_EMERGENCY_CONTACT_REMOVED", R.string.notification_device_emergency_contact_has_been_removed);
        Notification_Keys.put("NOTIFICATION_DEVICE_OVERHEATING", R.string.notification_device_overheating);
        Notification_Keys.put("NOTIFICATION_DEVICE_RECOVERED_OVERHEATING", R.string.notification_device_overheating_cool);
        Notification_Keys.put("NOTIFICATION_GUEST_ACCEPT_INVIT", R.string.notification_caregiver_accepted_invitation);
        Notification_Keys.put("NOTIFICATION_SUPERGUEST_ACCEPT_INVIT", R.string.notification_guardian_accepted_invitation);
        Notification_Keys.put("NOTIFICATION_NEW_PENDING_CONTACT", R.string.notification_new_pending_contact);
    }

    /**
     * Decides whether a message key may produce a visible notification.
     */
    public boolean showNotification(String LocalizationValue)
    {
        // The check is a case-sensitive substring test. For example,
        // "SILENT_NOTIFICATION_CALL_STARTED" returns false, while
        // "SILENT_AIRFI_RENEWAL_NOTIFICATION_CARDPRESENT" returns true, because
        // "SILENT_NOTIFICATION" does not occur in it as one run. A null key returns true.
        if(LocalizationValue == null || !LocalizationValue.contains("SILENT_NOTIFICATION"))
            return true;
        return false;
    }

    /**
     * Collects fields from every data key first, then resolves the device name and dispatches on
     * the localization key. After that it sends a generic location broadcast for non-silent
     * messages that carry GPS data. All of this is skipped when the data map is empty.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Timber.i("From: " + remoteMessage.getFrom());
        Timber.i("Data: %s", remoteMessage.getData().toString());
        Timber.i("Priority: %s", remoteMessage.getPriority() );
        Timber.i("SentTime: %s", remoteMessage.getSentTime());

        // These resets are needed because one service instance handles many messages. Without
        // them, the previous message's title, key or tokk details would leak into this message's
        // notification.
        notificationContentTitle = getResources().getString(R.string.app_name);
        channelId = getString(R.string.app_name_short);
        LocalizationValue = null;
        mtokkMessageInfo = null;
        // Check if message contains a data payload.
        Map<String, String> data = remoteMessage.getData();
        String notification = "";
        String notificationContent = "";
        // A message with only a notification payload skips all parsing; its body is only logged at
        // the end.
        if (data.size() > 0) {
            // Any exception thrown while parsing or dispatching ends handling of this message at
            // the catch below. Broadcasts already sent stay sent, and later steps, such as the
            // generic location broadcast, are skipped.
            try {
                NotificationType notificationType = NotificationType.NotificationTypeUnknown;
                Iterator<String> i = data.keySet().iterator();
                // -1 means no device id is known yet. The later fallbacks (location, device name
                // lookup) run only while it is still -1.
                int deviceId = -1;
                String deviceName = "";
                String name = null;
                double radius = 0;
                int locationReason = -1;
                List<String> arg = null;
                String latitude = "";
                String longitude = "";
                String timeStamp = "";
                int batteryLevel = 0;
                String location = "";

                // Keys are matched by substring in the order of the branches, so a key containing
                // both "event" and "content" takes the first branch. When two keys set the same
                // field, the one read last wins, following the map's iteration order.
                while (i.hasNext()) {
                    String key = i.next();
                    String value = data.get(key);
                    Timber.i("Key= " + key + ", Value= " + value);
                    // The match is case-sensitive: "eventType" or "lastMessage" both count as the
                    // message text, but "EVENT" does not.
                    if(key.contains("event") || key.contains("Message"))
                        notification = value;
                    else if(key.contains("args"))
                    {
                        // args are read from the "content" payload
                    }
                    else if(key.contains("gpsData")) {
                        // All six GPS fields are required; a missing one makes getString or getInt
                        // throw, which drops the whole message at the catch.
                        JSONObject userNameObj = new JSONObject(value);
                        timeStamp = userNameObj.getString("timestamp");
                        batteryLevel = userNameObj.getInt(EXTRA_LOCATION_UPDATE_BATTERY_LEVEL);
                        locationReason = userNameObj.getInt(EXTRA_LOCATION_UPDATE_LOCATION_REASON);
                        longitude = userNameObj.getString(EXTRA_LOCATION_UPDATE_LONGITUDE);
                        latitude = userNameObj.getString(EXTRA_LOCATION_UPDATE_LATITUDE);
                        radius = userNameObj.getDouble(EXTRA_LOCATION_UPDATE_RADIUS);
                    }
                    else if(key.contains("deviceId"))
                    {
                        // An empty value leaves deviceId at -1, and a non-numeric value throws
                        // NumberFormatException.
                        if (!TextUtils.isEmpty(value))
                            deviceId = Integer.parseInt(value);
                    }
                    else if(key.contains("LocalizationKey")){
                        LocalizationValue = value;
                    }
                    else if (key.contains("Location"))
                    {
                        // ignored
                    }
                    else if(key.contains("content")) {

                        // Content messages start as Custom, and a tokk message or a later key
                        // check may change the type.
                        JSONObject userNameObj = new JSONObject(value);
                        notificationType = NotificationType.NotificationTypeCustom;

                        // This overrides any top-level LocalizationKey that was read earlier in
                        // the loop.
                        if (userNameObj.has("localizationKey"))
                            LocalizationValue = userNameObj.getString("localizationKey");

                        // Nested GPS data has the same required fields as the top-level gpsData
                        // key and replaces any values read from it.
                        if(userNameObj.has("gpsData"))
                        {
                            JSONObject gpsDataObj = userNameObj.getJSONObject("gpsData");
                            timeStamp = gpsDataObj.getString("timestamp");
                            batteryLevel = gpsDataObj.getInt(EXTRA_LOCATION_UPDATE_BATTERY_LEVEL);
                            locationReason = gpsDataObj.getInt(EXTRA_LOCATION_UPDATE_LOCATION_REASON);
                            longitude = gpsDataObj.getString(EXTRA_LOCATION_UPDATE_LONGITUDE);
                            latitude = gpsDataObj.getString(EXTRA_LOCATION_UPDATE_LATITUDE);
                            radius = gpsDataObj.getDouble(EXTRA_LOCATION_UPDATE_RADIUS);
                        }

                        if(userNameObj.has("deviceId"))
                        {
                            String sDeviceId = userNameObj.getString("deviceId");
                            if (!TextUtils.isEmpty(sDeviceId))
                                deviceId = Integer.parseInt(sDeviceId);
                        }
                        // Missing id fields default to -1. deviceName is usually still empty at
                        // this point, because args are read further down; the args block then
                        // copies the first arg into mtokkMessageInfo.from.
                        if(userNameObj.has("tokkMessage")) {
                            JSONObject tokkMessage =  userNameObj.getJSONObject("tokkMessage");
                            int tokkMessageId = tokkMessage.has("id") ? tokkMessage.getInt("id") : -1;
                            int participantId = tokkMessage.has("participantId") ? tokkMessage.getInt("participantId") : -1;
                            int participantTypeId = tokkMessage.has("participantTypeId") ? tokkMessage.getInt("participantTypeId") : -1;
                            mtokkMessageInfo = new tokkMessageInfo(tokkMessageId,deviceName,participantId,participantTypeId);

                            notificationType = NotificationType.NotificationTypeTokkMessage;
                        }
                        if(userNameObj.has("args")) {
                            // args is one string split on commas, and each piece is cleaned later.
                            // For example, ["Ann","Bob"] splits into ["Ann" and "Bob"], and
                            // cleanString turns these into Ann and Bob. A comma inside a value
                            // splits it into extra entries, which shifts every later position.
                            String[] args = userNameObj.getString("args").split(",");
                            arg = new ArrayList<>(Arrays.asList(args));
                            if (arg.size() > 0)
                                deviceName = cleanString(arg.get(0));
                            if (mtokkMessageInfo != null)
                                mtokkMessageInfo.from = deviceName;

                            // LocalizationValue is set here only from this payload's
                            // localizationKey or an earlier key. A null value matches no key
                            // below.
                            if("NOTIFICATION_911_CALL_STARTED".equalsIgnoreCase(LocalizationValue)) {
                                // All three branches do the same thing: the second entry becomes
                                // name when at least two entries exist, and name later fills {1}
                                // in the generic branch.
                                if (arg.size() > 1)
                                    name = cleanString(arg.get(1));
                            }
                            else if("NOTIFICATION_911_CALL_ENDED".equalsIgnoreCase(LocalizationValue)) {
                                if (arg.size() > 1)
                                    name = cleanString(arg.get(1));
                            }
                            else{
                                if (arg.size() > 1)
                                    name = cleanString(arg.get(1));
                            }
                        }
                        // friendId replaces any device id already read, including one from
                        // deviceId.
                        if(userNameObj.has("friendId"))
                            deviceId = userNameObj.getInt("friendId");

                        // Kept as a string; for several keys it is later parsed as the device id
                        // when none was given. A non-numeric location then throws at that parse.
                        if(userNameObj.has("location"))
                        {
                             location = userNameObj.getString("location");
                        }
                    }
                }

                // The name lookup runs only after the loop, so a name from the first arg takes
                // priority over the service lookup.
                if((deviceId != -1) && (TextUtils.isEmpty(deviceName)))
                    deviceName = deviceService.getDeviceName(deviceId);

                if(!TextUtils.isEmpty(LocalizationValue)) {

                    if( LocalizationValue.compareToIgnoreCase("NOTIFICATION_TODO_FROM_WATCH_COMPLETED") == 0)
                        notificationType = NotificationType.NotificationTypeTodos;
                    else if(LocalizationValue.compareToIgnoreCase("NOTIFICATION_TOKK_DIRECT_MESSAGE") == 0 ||
                            LocalizationValue.compareToIgnoreCase("NOTIFICATION_TOKK_GROUP_MESSAGE") == 0){

                        notificationType = NotificationType.NotificationTypeTokkMessage;
                        // name becomes the localized tokk text and later fills {1} in the generic
                        // branch at the end of the main chain.
                        name = getNotificationFromKey(LocalizationValue);

                        // The location string is used as a device id only when no id came from
                        // deviceId or friendId.
                        if((deviceId == -1) && !TextUtils.isEmpty(location))
                            deviceId = Integer.parseInt(location);

                        // notify app to reload messages

                        Intent intent = new Intent("com.ralsato.action.messages.refresh");
                        // The refresh broadcast goes out before the notification text is built, so
                        // it is sent even if later steps throw.
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                    }
                    else if(LocalizationValue.compareToIgnoreCase("NOTIFICATION_FIRMWARE_UPDATE_AVAILABLE") == 0)
                    {
                        if((deviceId == -1) && !TextUtils.isEmpty(location))
                            deviceId = Integer.parseInt(location);
                        notificationType = NotificationType.NotificationTypeFwAvailable;
                    }
                    else if(LocalizationValue.compareToIgnoreCase("NOTIFICATION_ADD_FRIENDS") == 0)
                    {
                        if((deviceId == -1) && !TextUtils.isEmpty(location))
                            deviceId = Integer.parseInt(location);
                        notificationType = NotificationType.NotificationTypeAddFriend;
                    }

                    // This is not part of the chain above or below, so a power-off message also
                    // falls through to the generic branch and posts a notification.
                    if( LocalizationValue.compareToIgnoreCase("NOTIFICATION_DEVICE_POWER_OFF") == 0){
                        if((deviceId == -1) && !TextUtils.isEmpty(location))
                            deviceId = Integer.parseInt(location);
                        Timber.i("Send power off event for device " + deviceId);
                        Intent intent = new Intent("com.ralsato.action.update_device_status");
                        intent.putExtra(EXTRA_DEVICE_UPDATE_DEVICE_ID, deviceId);
                        intent.putExtra(EXTRA_LOCATION_UPDATE_LONGITUDE, longitude);
                        intent.putExtra(EXTRA_LOCATION_UPDATE_LATITUDE, latitude);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    }
                    // A pairing confirmation only sends a broadcast; no notification is posted.
                    if( LocalizationValue.contains("PAIRING_CONFIRMED_BY_DEVICE")){
                        Intent intent = new Intent("com.ralsato.action.pairing.done");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    }
                    else if (LocalizationValue.compareToIgnoreCase(SILENT_NOTIFICATION_LOCATION_UPDATE) == 0){

                        // The preference key carries the device id, for example
                        // "app.get_silent_location_update_42" for device 42, or "_-1" when no id
                        // was found.
                        notificationType = NotificationType.NotificationTypeSilentLocation;
                        PreferenceManager.getDefaultSharedPreferences(mContext)
                                .edit()
                                .putInt("app.get_silent_location_update_" + deviceId, 2)
                                .apply();
                        Intent intent = new Intent("com.ralsato.action.silent_location");

                        intent.putExtra(EXTRA_LOCATION_UPDATE_DEVICE_ID, deviceId);
                        intent.putExtra(EXTRA_LOCATION_UPDATE_LATITUDE, latitude);
                        intent.putExtra(EXTRA_LOCATION_UPDATE_LONGITUDE, longitude);
                        intent.putExtra(EXTRA_LOCATION_UPDATE_RADIUS, radius);
                        intent.putExtra(EXTRA_LOCATION_UPDATE_TIMESTAMP, timeStamp);
                        intent.putExtra(EXTRA_LOCATION_UPDATE_BATTERY_LEVEL, batteryLevel);
                        intent.putExtra(EXTRA_LOCATION_UPDATE_LOCATION_REASON, locationReason);

                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    }
                    else if (LocalizationValue.contains(NOTIFICATION_LEAVING_NOW))
                    {
                        // The log prints the type before it is changed to Custom.
                        Timber.i("Notification: ["+LocalizationValue+"] from " + deviceName + " (" + notificationType + ")");
                        notificationType = NotificationType.NotificationTypeCustom;
                        // The body comes from notification_checked_in1 and the title from
                        // notification_checked_in0, each with {0} set to the device name.
                        // sendNotification keeps this title because the key contains
                        // NOTIFICATION_LEAVING_NOW.
                        notification = getNotificationFromKey(LocalizationValue);
                        notification = notification.replace("{0}", deviceName);
                        notificationContent = getString(R.string.notification_checked_in0);
                        notificationContent = notificationContent.replace("{0}", deviceName);
                        notificationContentTitle = notificationContent;
                        sendNotification(notification, deviceId, notificationType, arg);
                    }
                    else if (LocalizationValue.contains("NOTIFICATION_ADD_FRIENDS"))
                    {
                        // Args 4, 0 and 2 fill {0}, {1} and {2}, so at least five entries are
                        // needed; fewer entries throw, and no notification is posted.
                        notification = getNotificationFromKey(LocalizationValue);
                        notification = notification.replace("{0}", cleanString(arg.get(4)));
                        notification = notification.replace("{1}", cleanString(arg.get(0)));
                        notification = notification.replace("{2}", cleanString(arg.get(2)));

                        Timber.i("Notification: ["+notification+"] from " + deviceName + " (" + deviceId + ")");
                        sendNotification(notification, deviceId, notificationType, arg);
                    }
                    else if (LocalizationValue.contains("NOTIFICATION_NEW_MOJI"))
                    {
                        // This key has no table entry, so the emoji text comes straight from its
                        // own resource, with {0} set to the device name and {1} to the second arg.
                        notification = getString(R.string.notification_device_sent_emoji);
                        notification = notification.replace("{0}", deviceName);
                        notification = notification.replace("{1}", cleanString(arg.get(1)));
                        sendNotification(notification, deviceId, notificationType, arg);
                        Timber.i("Notification: ["+notification+"] from " + deviceName + " (" + deviceId + ")");
                    }
                    else if (LocalizationValue.contains("NOTIFICATION_GUEST_ACCEPT_INVIT") || LocalizationValue.contains("NOTIFICATION_SUPERGUEST_ACCEPT_INVIT"))
                    {
                        // The first two args fill {0} and {1}.
                        notification = getNotificationFromKey(LocalizationValue);
                        notification = notification.replace("{0}", cleanString(arg.get(0)));
                        notification = notification.replace("{1}", cleanString(arg.get(1)));
                        sendNotification(notification, deviceId, notificationType, arg);
                        Timber.i("Notification: ["+notification+"] from " + deviceName + " (" + deviceId + ")");
                    }
                    else if (LocalizationValue.contains("NOTIFICATION_NEW_PENDING_CONTACT")) {
                        // The localized key text with {0} set to the first arg becomes the title.
                        // The body is a fixed resource, and the type is forced to pending contact.
                        // sendNotification keeps this title because the key contains
                        // NOTIFICATION_NEW_PENDING_CONTACT.
                        notification = getNotificationFromKey(LocalizationValue);
                        notificationContentTitle = notification;
                        notificationContentTitle = notificationContentTitle.replace("{0}", cleanString(arg.get(0)));
                        Timber.i("Notification: [" + notificationContentTitle + "] from " + deviceName + " (" + deviceId + ")");
                        sendNotification(getString(R.string.notification_new_pending_contact_body), deviceId, NotificationType.NOTIFICATION_TYPE_PENDING_CONTACT, arg);

                        Intent intent = new Intent("com.ralsato.action.messages.refresh");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    }
                    else if (LocalizationValue.compareToIgnoreCase(SILENT_NOTIFICATION_WIFI_SCAN) == 0) {
                        // The type is set to silent wifi so that the generic location broadcast at
                        // the end is skipped.
                        notificationType = NotificationType.NotificationTypeSilentWifi;
                        Intent intent = new Intent(ACTION_SILENT_WIFI_SCAN);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    }
                    else if (   LocalizationValue.compareToIgnoreCase(SILENT_NOTIFICATION_WIFI_UPDATE) == 0
                            || LocalizationValue.compareToIgnoreCase(NOTIFICATION_WIFI_UPDATE)        == 0   ) {
                        notificationType = NotificationType.NotificationTypeSilentWifi;
                        Timber.i("Notification: [ %s ]", SILENT_NOTIFICATION_WIFI_UPDATE);
                        // Position counter for the args loop; it is advanced inside the switch
                        // expression.
                        int index = 0;
                        String ssid      = null;
                        boolean connect  = false;

                        // A message without args makes arg null, which throws here. Entry 1 is
                        // the SSID and entry 3 the connection status, both with quotes and
                        // brackets removed. The status counts as connected if it equals true,
                        // ignoring case.
                        if (arg.size() > 0) {
                            for (String val : arg) {
                                // #1 is SSID
                                // #3 is connection status
                                switch (index++ /*inc here*/) {
                                    // Example: for args ["x","HomeNet","y","TRUE"], the loop gives
                                    // ssid HomeNet and connect true.
                                    case 3:  connect = "true".equalsIgnoreCase(cleanString(val)); break;
                                    case 1:  ssid = cleanString(val); break;
                                    default: break;
                                }

                                // index was already advanced by the switch, so index - 1 is the
                                // position of val.
                                Timber.i(" - #%d  value='%s'", index - 1, val);
                            }
                        }
                        // The broadcast is sent even with short args; ssid then stays null and
                        // connect stays false.
                        Intent intent = new Intent(ACTION_SILENT_WIFI_UPDATE);
                        intent.putExtra(EXTRA_WIFI_UPDATE_CONNECTED, connect);
                        intent.putExtra(EXTRA_WIFI_UPDATE_SSID,      ssid);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                    }
                    else
                    {
                        // Unmapped keys come back unchanged, and the text is built only when the
                        // result differs from the event text. For example, "NOTIFICATION_THEFT"
                        // yields the theft string with {0} set to the device name and {1} set to
                        // name when present.
                        String notificationFromKey = getNotificationFromKey(LocalizationValue);
                        if(!notificationFromKey.equals(notification))
                        {
                            notification = notificationFromKey.replace("{0}", deviceName);
                            if(!TextUtils.isEmpty(name))
                                notification = notification.replace("{1}", name);

                            // The device id is filled from location first and only then by looking
                            // up the device name.
                            if((deviceId == -1) && !TextUtils.isEmpty(location))
                                deviceId = Integer.parseInt(location);
                            else if((deviceId == -1) && !TextUtils.isEmpty(deviceName))
                                deviceId = deviceService.getDeviceId(deviceName);

                            Timber.i("Notification: ["+notification+"] from " + deviceName + " (" + deviceId + ")");

                            // Silent keys are not shown, but the refresh broadcast below is still
                            // sent.
                            if(showNotification(LocalizationValue))
                                sendNotification(notification, deviceId, notificationType, arg);

                            Intent intent = new Intent("com.ralsato.action.messages.refresh");
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        }
                    }
                }
                else if(!TextUtils.isEmpty(notification))
                {
                    // Without a key, the event text itself is looked up and acted on only if it
                    // maps to a resource; no placeholders are filled. LocalizationValue is null or
                    // empty here, so showNotification returns true.
                    String notificationFromKey = getNotificationFromKey(notification);
                    if(!notificationFromKey.equals(notification))
                    {
                        Timber.i("Notification: ["+notificationFromKey+"]");
                        if(showNotification(LocalizationValue))
                            sendNotification(notificationFromKey, deviceId, notificationType, arg);

                        Intent intent = new Intent("com.ralsato.action.messages.refresh");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    }
                }

                // A non-silent message that also carries a device id and full GPS data sends a
                // location broadcast. Unlike the silent branch, it omits the radius extra and
                // writes a preference key with no device suffix.
                if(     (notificationType != NotificationType.NotificationTypeSilentLocation)
                        && (notificationType != NotificationType.NotificationTypeSilentWifi)
                        && (deviceId != -1)
                        && !TextUtils.isEmpty(latitude)
                        && !TextUtils.isEmpty(longitude)
                        && !TextUtils.isEmpty(timeStamp)){

                    PreferenceManager.getDefaultSharedPreferences(mContext)
                            .edit()
                            .putInt("app.get_silent_location_update", 2)
                            .apply();

                    Intent intent = new Intent("com.ralsato.action.silent_location");

                    intent.putExtra(EXTRA_LOCATION_UPDATE_DEVICE_ID, deviceId);
                    intent.putExtra(EXTRA_LOCATION_UPDATE_LATITUDE, latitude);
                    intent.putExtra(EXTRA_LOCATION_UPDATE_LONGITUDE, longitude);
                    intent.putExtra(EXTRA_LOCATION_UPDATE_TIMESTAMP, timeStamp);
                    intent.putExtra(EXTRA_LOCATION_UPDATE_BATTERY_LEVEL, batteryLevel);
                    intent.putExtra(EXTRA_LOCATION_UPDATE_LOCATION_REASON, locationReason);

                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
            } catch (Exception e) {
                // Only the exception message is logged; the data message is dropped from this
                // point on.
                Timber.e("Error in onMessageReceived(): %s", e.getMessage());
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // A notification payload is logged only; this method posts nothing for it.
            Timber.d("Message Notification Body: %s", remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Returns the last five digits of the current epoch milliseconds, from 0 to 99999; a time
     * string ending in 04321 gives 4321. Values repeat every 100,000 ms, and a notify call reusing
     * an ID that is still showing replaces that notification.
     */
    private int getUniqueId() {

        String time = String.valueOf(new Date().getTime());
        int uniqueId = Integer.valueOf(time.substring(time.length() - 5));
        Timber.i("Unique ID = %d", uniqueId );
        return  uniqueId;
    }
    /**
     * Picks a tap target from the type and the shared instance fields, lays out title and text,
     * and posts the notification. It then schedules an events count update. Nothing happens when
     * the notification manager is unavailable.
     */
    private void sendNotification(String messageBody, int deviceId, NotificationType notificationType,List<String> arg) {

        // These flavour checks decide both the extra "ActivitySource" on tokk intents and whether
        // each notification gets its own ID.
        boolean isSpecialDevice = FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() ||FlavourUtil.isUKidApp();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Timber.i("sendNotification( %s )", notificationType);

        // With no manager, neither the notification nor the count update happens.
        if (notificationManager != null) {

            // The channel is created lazily on first use by this instance.
            if(!channelCreated)
                createChannel(notificationManager);

            Intent intent;
            PendingIntent pendingIntent;

            // The participant extras are set when the message had tokk details; otherwise only
            // DeviceId is passed.
            if (notificationType == NotificationType.NotificationTypeTokkMessage){
                intent = new Intent(this, TokkMessageActivity.class);
                if (isSpecialDevice)
                    intent.putExtra("ActivitySource", "FcmListener");
                if(mtokkMessageInfo!= null){

                    intent.putExtra("ParticipantId", mtokkMessageInfo.getParticipantId());
                    intent.putExtra("ParticipantType", mtokkMessageInfo.getParticipantTypeId());
                    intent.putExtra("ParticipantName", mtokkMessageInfo.getName());

                } else {
                    intent.putExtra("DeviceId", deviceId);
                }
                // Request code 0 is shared, and extras do not make PendingIntents distinct. So
                // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent for the
                // same activity, and an older notification opens with the newest extras.
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
            else if ( notificationType == NotificationType.NotificationTypeFwAvailable) {
                intent = new Intent(this, WatchSettingsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("fw_available_for_id", deviceId);
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
            else if ( (notificationType == NotificationType.NotificationTypeAddFriend) && (arg != null)) {
                intent = new Intent(this, ContactEditActivity.class);
                // Only the id from the message is passed; the other constructor arguments are
                // fixed values.
                PendingFriend c = new PendingFriend(deviceId,"",false,false,false,false,0,0,null);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("theFriend", c);
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
            else if (notificationType == NotificationType.NotificationTypeTodos) {
                // Building the tasks target is delegated with the device id.
                pendingIntent = FlavorActivities.getTasksActivityPendingIntent(this, deviceId);
            }
            else if (notificationType == NotificationType.NotificationTypeCustom) {
                intent = new Intent(this, MapActivity.class);
                // The device id extra is added only for leaving-now messages; other Custom
                // messages open the map without it.
                if(LocalizationValue != null && LocalizationValue.contains(NOTIFICATION_LEAVING_NOW))
                    intent.putExtra("deviceId",deviceId);
                pendingIntent = PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE );
            }
            else if(notificationType == NotificationType.NOTIFICATION_TYPE_PENDING_CONTACT){
                intent = new Intent(this, ContactEditActivity.class);
                PendingFriend pendingFriend = new PendingFriend(deviceId,"",false,false,false,false,0,0,null);
                intent.putExtra("theFriend", pendingFriend);
                intent.putExtra("from_notification", true);
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT |PendingIntent.FLAG_IMMUTABLE );
            }
            else {

                // This target uses FLAG_IMMUTABLE alone, so an existing matching PendingIntent is
                // reused as is.
                intent = new Intent(this, MainActivity.class);
                pendingIntent = PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_IMMUTABLE );
            }

            // By default the body becomes the title and the text stays empty. For pending-contact
            // and leaving-now keys, the title set by the caller is kept and the body becomes the
            // text.
            String contentText = "";

            // the message becomes the title unless a title was set by the caller
            if( LocalizationValue == null
                    || ((!LocalizationValue.contains("NOTIFICATION_NEW_PENDING_CONTACT"))
                    && (!LocalizationValue.contains(NOTIFICATION_LEAVING_NOW))) )
               notificationContentTitle = messageBody;
            else
               contentText = messageBody;

            // The large icon is decoded from resources on every notification.
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_foreground);
            // The text is parsed as HTML for both the collapsed and the expanded style, so markup
            // in resource strings renders instead of showing as tags.
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setTicker(contentText)
                            .setAutoCancel(true)
                            .setSmallIcon(R.drawable.ic_small_notif)
                            .setLargeIcon(icon)
                            .setContentTitle(notificationContentTitle)
                            .setContentText(Html.fromHtml(contentText))
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(contentText)))
                            .setContentIntent(pendingIntent)
                            .setDefaults(Notification.DEFAULT_ALL);

            // Special flavours get a time-based ID so several notifications can stay visible.
            // Others reuse one fixed ID, so each new notification replaces the last.
            notificationManager.notify(isSpecialDevice
                    ? getUniqueId() : R.string.app_name
                    , notificationBuilder.build());

            // The update is scheduled only after a notification is actually posted.
            getNewEventsCount();
        }
    }

    /**
     * Each call enqueues a new one-time request rather than unique work. The request waits for a
     * connected network and runs expedited, or as normal work if the expedited quota is used up.
     */
    private void getNewEventsCount(){
        // Update the new events count once the network is available
        OneTimeWorkRequest updateNewEventsRequest = new OneTimeWorkRequest.Builder(UpdateEventsCountWorker.class)
                .setConstraints(new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .build();

        WorkManager.getInstance(this).enqueue(updateNewEventsRequest);
    }

    /**
     * Returns the localized text for a known key, or the key itself when it is unknown. Callers
     * detect the unknown case by comparing the result with their input. For example,
     * "NOTIFICATION_THEFT" gives the theft string, while "FOO" returns "FOO".
     */
    private String getNotificationFromKey(String key){

        if(Notification_Keys.containsKey(key))
        {
            int value = Notification_Keys.get(key);
            return getString(value);
        }
        return key;
    }
    /**
     * Called when Firebase issues a new token; the token is forwarded to the server.
     */
    @Override
    public void onNewToken(String s) {
        Timber.d("Refreshed token received");
        // If you want to send messages to this application instance or
        // manage this apps subscriptions on the server side, send the
        // Instance ID token to your app server.
        sendRegistrationToServer(s);
    }
    /**
     * Removes every double quote and square bracket anywhere in the string, not only at its ends.
     * For example, ["Ann" becomes Ann. Null or empty input returns "".
     */
    private String cleanString(String  stringToClean){
        if (!TextUtils.isEmpty(stringToClean))
        {
            stringToClean = stringToClean.replace("\"", "");
            stringToClean = stringToClean.replace("[", "");
            stringToClean = stringToClean.replace("]", "");
            return  stringToClean;
        }

        return "";
    }
    /**
     * Sends the token together with the package name as id; id stays "" if the package lookup
     * throws. The access token of the current session is needed. The result is stored as
     * "sentTokenToServer", so other code can tell whether registration succeeded.
     */
    private void sendRegistrationToServer(String theToken) {

        Timber.i("sendRegistrationToServer()");

        String id = "";

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            id = pInfo.packageName;
        }
        catch(Exception e)
        {
            Timber.e("sendRegistrationToServer Failed: %s", e.getMessage());
        }

        // The outcome flag is written from the observer callbacks, so it is set only after the
        // request finishes.
        userService.setFcm(sessionManager.current().getAccessToken(), theToken, id).subscribe(new Observer<BaseResponse<Void>>() {

            Disposable disposable;
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(BaseResponse<Void> response) {

                // On success the flag is set to true, and a "registrationComplete" broadcast tells
                // the UI.
                if (response.isSuccessful()) {

                    PreferenceManager.getDefaultSharedPreferences(mContext)
                            .edit()
                            .putBoolean("sentTokenToServer", true)
                            .apply();

                    // Notify UI that registration has completed.
                    Intent registrationComplete = new Intent("registrationComplete");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(registrationComplete);
                }
                else {
                    // A response that is not successful stores false, the same as a request error.
                    Timber.e("sendRegistrationToServer error");
                    PreferenceManager.getDefaultSharedPreferences(mContext)
                            .edit()
                            .putBoolean("sentTokenToServer", false)
                            .apply();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A request error stores false without a retry here.
                Timber.e("sendRegistrationToServer Failed: %s", e.getMessage());
                PreferenceManager.getDefaultSharedPreferences(mContext)
                        .edit()
                        .putBoolean("sentTokenToServer", false)
                        .apply();
            }

            @Override
            public void onComplete() {
                // The subscription handle is released once the stream completes.
                disposable.dispose();
            }
        });
    }

    /**
     * Registers a default-importance channel named after its ID and sets the instance flag, so
     * later posts skip registration.
     */
    private void createChannel(NotificationManager notificationManager) {
        String name = channelId;
        // Create the channel object, named after its ID
        NotificationChannel mChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
        // The pattern alternates off and on times in milliseconds: no delay, vibrate 1000, pause
        // 500, vibrate 1000.
        long[] notify_vibrate_pattern = {0, 1000, 500, 1000};
        mChannel.setVibrationPattern(notify_vibrate_pattern);
        mChannel.enableVibration(true);

        // Register the channel with the system. You can't change the importance
        // or other notification behaviors after this.
        notificationManager.createNotificationChannel(mChannel);

        channelCreated = true;
    }
    /**
     * The type chooses the tap target in sendNotification. The SilentLocation and SilentWifi
     * values also exclude the message from the generic location broadcast.
     */
    private enum NotificationType
    {
        NotificationTypeUnknown,
        NotificationTypeAirfi,
        NotificationTypeCall,
        NotificationTypeCustom,
        NotificationTypeSilentLocation,
        NotificationTypeTokkMessage,
        NotificationTypeTodos,
        NotificationTypeFwAvailable,
        NotificationTypeAddFriend,
        NotificationTypeSilentRefreshDevices,
        NotificationTypeSilentWifi,
        NOTIFICATION_TYPE_PENDING_CONTACT
    }

    private NotificationType getNotificationType(String Notification)
    {
        return NotificationType.NotificationTypeUnknown;
    }

    /**
     * Carries one tokk message's ids and sender name from parsing to sendNotification. The sender
     * starts as the device name known at parse time and is replaced by the first arg when args are
     * present.
     */
    class tokkMessageInfo {

        private  int id;
        private  int participantTypeId;
        private  int participantId;
        private  String from;

        /**
         * The argument order (id, from, participantId, participantTypeId) differs from the field
         * order, so callers must pass participantId before participantTypeId.
         */
        tokkMessageInfo(int id, String from, int participantId, int participantTypeId)
        {
            this.id = id;
            this.from = from;
            this.participantTypeId = participantTypeId;
            this.participantId = participantId;
        }

        public  int getId() { return id; }
        public  String getName(){return from;}
        public  int getParticipantId(){return participantId;}
        public  int getParticipantTypeId() { return participantTypeId; }
    }
}
