/*
 * Hosts the parent-facing map screen, switching between a welcome layout, a family list of devices
 * and pending invitations, and a map with device markers, a header row of device circles and a
 * sliding status card. Device data arrives from DeviceService through fetchDevices, onGetDevices
 * and handleOnDevicesUpdated, each of which replaces the shared devices list and then runs
 * displayDefaultView, CheckDevices and refresh to redraw from it. Map drawing goes through
 * mapPresenter, which is an EmptyMapPresenter until onMapReady swaps in GoogleMapsMapPresenter.
 * Location pushes arrive through a LocalBroadcastManager receiver registered in onCreate and
 * removed in onDestroy, and they update Device objects in place. The selected device is kept in
 * mSelectedDevice and mirrored into MapViewModel by selectDevice(Device), whose LiveData state
 * drives the location warnings and the status text.
 */
package com.ralsato.ui.map;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.ralsato.AppFeatures;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.manager.SessionManager;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.model.LatLng;
import com.ralsato.framework.model.appNotification.AppNotifications;
import com.ralsato.framework.model.contact.Invitation;
import com.ralsato.framework.model.contact.PendingInvites;
import com.ralsato.framework.model.user.User;
import com.ralsato.framework.model.webview.InitRequestEmail;
import com.ralsato.framework.safezonev2.SafeZoneServiceV2;
import com.ralsato.framework.safezonev2.SafeZoneV2;
import com.ralsato.framework.service.AccountService;
import com.ralsato.framework.service.ContactService;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.framework.service.ImageService;
import com.ralsato.framework.service.MessageCenterService;
import com.ralsato.framework.service.UserService;
import com.ralsato.framework.settings.DeviceSettingsService;
import com.ralsato.framework.settings.DeviceWithV2Settings;
import com.ralsato.framework.settings.model.DeviceSettingsV2;
import com.ralsato.messagecenter.MessageCenterActivity;
import com.ralsato.messagecenter.MessageCenterFragment;
import com.ralsato.service.MapService;
import com.ralsato.ui.AppUtils;
import com.ralsato.ui.BaseActivity;
import com.ralsato.ui.DeviceContacts;
import com.ralsato.ui.WelcomeActivity;
import com.ralsato.ui.activitycenter.ActivityCenterActivity;
import com.ralsato.ui.createaccount.adddevice.AddDeviceActivity;
import com.ralsato.ui.createaccount.adddevice.SelectDeviceDialogFragment;
import com.ralsato.ui.daily_planner.DailyPlannerActivity;
import com.ralsato.ui.map.infowindow.CustomInfoWindow;
import com.ralsato.ui.map.webview.WhatsNewWebViewActivity;
import com.ralsato.ui.profile.ChildProfileActivity;
import com.ralsato.ui.safezone.SafeZoneActivity;
import com.ralsato.ui.settings.AppSettingsActivity;
import com.ralsato.ui.settings.ContactListActivity;
import com.ralsato.ui.settings.EditProfileActivity;
import com.ralsato.ui.support.SupportActivity;
import com.ralsato.ui.tokk.TokkActivity;
import com.ralsato.ui.view.SlidingLayer;
import com.ralsato.ui.view.apprating.AppRate;
import com.ralsato.ui.view.phonetext.PhoneText;
import com.ralsato.util.AppNotifManager;
import com.ralsato.util.BitmapUtil;
import com.ralsato.util.ContactUtil;
import com.ralsato.util.FlavourUtil;
import com.ralsato.util.GpsUtil;
import com.ralsato.util.NetworkUtil;
import com.ralsato.util.PhoneCallUtil;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.apache.commons.collections4.CollectionUtils;

import timber.log.Timber;

/**
 * Our Map of childs, shows markers and position everybody
 */

public class MapActivity extends BaseActivity implements
        OnMapReadyCallback,
        LogoutConfirmationDialogFragment.Callbacks,
        MapPresenter.MapPresenterCallback,FailedByIdListener {

    /**
     * Used as an intent extra key rather than a broadcast action: onStart checks for it, removes
     * it so a later onStart does not repeat the reset, clears the selection and the cached device
     * list, and forces the Welcome view.
     */
    public static final String NEW_ACCOUNT_CREATED = "com.ralsato.action.account_created";
    /**
     * The four actions below are each added to the IntentFilter in onCreate and each has a branch
     * in the receiver, so a new action needs both a registration and a branch; ARG_NOTIFICATIONS
     * names the serializable extra read by the notifications-found branch.
     */
    public static final String ACTION_UPDATE_DEVICE_STATE = "com.ralsato.action.update_device_status";
    public static final String ACTION_NOTIFICATIONS_UPDATED = "com.ralsato.action.app_notifications_updated";
    public static final String ACTION_NOTIFICATIONS_FOUND = "com.ralsato.action.app_notifications_found";
    public static final String ACTION_SILENT_LOCATION = "com.ralsato.action.silent_location";
    public static final String ARG_NOTIFICATIONS = "AppNotifications";

    /**
     * Key of an int extra read in onNewIntent; a value of -1 means no id came with the intent, and
     * any other value is stored in mNewDeviceIdAdded until that device shows up in a fetched list.
     */
    public static final String EXTRA_DEVICE_ADDED = "DeviceAdded";
    /**
     * Request code for the POST_NOTIFICATIONS runtime permission asked in
     * registerForNotifications; its result is matched in onRequestPermissionsResult next to the
     * REQ_PERMISSIONS_* codes, so it has to stay distinct from them.
     */
    private static final int POST_NOTIFICATIONS_REQUEST = 110;
    public static final int REFRESH_LOCATION_TIMEOUT = 60; //seconds
    /**
     * Passed to hasPermissions in checkLocationPermissions and requested with
     * REQ_PERMISSIONS_LOCATIONS; on the result only grantResults[0], the coarse entry, decides
     * whether the user location is turned on.
     */
    public static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Sent together with the user's email to userService.getWVResponse in showAppIntroWV.
     */
    private static final String WV_API_KEY = "YOUR_WV_API_KEY";
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.navigation_view)
    NavigationView navigationView;
    @BindView(R.id.map_mask)
    FrameLayout layoutMapMask;
    @BindView(R.id.LayoutWelcomeInfos)
    View mLayoutWelcomeInfos;
    @BindView(R.id.LayoutWelcomeAndDevices)
    View mLayoutWelcomeAndDevices;
    @BindView(R.id.LayoutDevices)
    View mLayoutDevices;
    @BindView(R.id.Layout_Progress)
    View mLayoutProgress;
    @BindView(R.id.Layout_child_bar)
    View mLayoutInfosBar;
    @BindView(R.id.Button_Open_DashBoard_layout)
    View mLayoutInfosBarButton;
    @BindView(R.id.button_satellite_view)
    ImageButton button_satellite_view;
    @BindView(R.id.button_map_menu)
    ImageButton buttonMapMenu;
    @BindView(R.id.button_map_childs)
    ImageButton buttonMapChilds;
    @BindView(R.id.LayoutMapView)
    MapWrapperLayout mLayoutMapView;
    @BindView(R.id.layout_location_status)
    LinearLayout locationStatusLayout;
    @BindView(R.id.layout_active_tracking_bar)
    LinearLayout mLayout_Active_Tracking_Bar;
    @BindView(R.id.layout_infos_watch)
    RelativeLayout mLayout_Infos_Watch;
    @BindView(R.id.Layout_Info_Live_Tracking)
    ViewGroup layoutInfoLiveTracking;
    @BindView(R.id.Button_View_Device)
    Button buttonViewDevice;
    @BindView(R.id.layout_infos_bar)
    LinearLayout mlayout_infos_bar;
    /**
     * Created at most once by buildCustomInfoWindow, which both onMapReady and showCurrentView
     * call; whichever runs first builds it and the other reuses it, so the map adapter and the
     * presenter share one instance.
     */
    private CustomInfoWindow customInfoWindow;
    /**
     * The sliding container that holds the status card; setStatusCardHeight resizes it and
     * updateStatusCard hides it for the isCosmoApp flavour when nothing is selected.
     */
    @BindView(R.id.sliding_layer_profile)
    SlidingLayer statusCardLayer;
    /**
     * Both drawables are bound by ButterKnife together with the views.
     */
    @BindDrawable(R.drawable.device_refresh)
    Drawable startRefreshDevice;
    @BindDrawable(R.drawable.ic_refresh_device)
    Drawable stopRefreshDevice;
    @BindView(R.id.childName)
    TextView mChildName;
    @BindView(R.id.device_gps_date)
    TextView mDeviceGpsDate;
    @BindView(R.id.device_batteryLevel)
    TextView mDevice_BatteryLevel;
    @BindView(R.id.device_address)
    TextView mDeviceAddress;
    @BindView(R.id.device_city)
    TextView mDeviceCity;
    @BindView(R.id.tv_location_status)
    TextView locationStatusTv;
    @BindView(R.id.svDevicesList)
    ScrollView svDevicesList;
    @BindView(com.cosmo.missioncontrol.R.id.toolbar)
    Toolbar toolbar;
    /**
     * Device picked from the launch intent's "deviceId" extra in fetchDevices; while it is
     * non-null the state observer in onCreate skips its updates, and it is cleared at the end of
     * fetchDevices, in onStop, in onNewIntent and when a silent location arrives.
     */
    Device deviceNotification;
    /**
     * Every service below is taken from the application object when the activity instance is
     * constructed, before onCreate runs.
     */
    private final AppPreferencesManager preferencesManager = RalsaToApplication.getApplication().getAppPrefsManager();
    private final DeviceService deviceService = RalsaToApplication.getServiceComponent().getDeviceService();
    private final ContactService contactService = RalsaToApplication.getServiceComponent().getContactService();
    private final DeviceSettingsService settingsService = RalsaToApplication.getServiceComponent().getDeviceSettingService();
    private final SafeZoneServiceV2 safeZoneServiceV2 = RalsaToApplication.getServiceComponent().getSafeZoneServiceV2();

    private final SessionManager sessionManager = RalsaToApplication.getApplication().getSessionManager();

    private final AccountService accountService = RalsaToApplication.getServiceComponent().getAccountService();
    private final ImageService imageService = RalsaToApplication.getServiceComponent().getImageService();
    private final UserService userService = RalsaToApplication.getServiceComponent().getUserService();
    private final MessageCenterService messageCenterService = RalsaToApplication.getServiceComponent().getMessageCenterService();
    /**
     * Latest settings per device id; addDeviceSettings ignores id -1 and null settings, so lookups
     * return null for any device whose settings have not arrived yet and every reader must accept
     * null.
     */
    private final SparseArray<DeviceSettingsV2> mapSettings = new SparseArray<>();
    /**
     * Only cleared, by resetRefresh during onDestroy.
     */
    private final SparseArray<Device> devicesPending = new SparseArray<>();
    /**
     * Starts as EmptyMapPresenter in onCreate and is replaced by GoogleMapsMapPresenter in
     * onMapReady; the status card turbo callback casts it to GoogleMapsMapPresenter, so that path
     * expects onMapReady to have run.
     */
    private MapPresenter mapPresenter;
    /**
     * Set to true in onMapReady and read only for the log line in refresh.
     */
    private boolean mbMapReady;
    /**
     * When true and nothing is selected, CheckDevices selects the first device in the list and
     * resets this to false; it is set again whenever the selected device vanishes from a new list
     * or needs a fresh list.
     */
    private boolean mbJustStarted;
    /**
     * Starts true and becomes false once isPrimaryUser(devices) returns false; nothing here sets
     * it back to true. It decides the guardians row visibility and is saved before opening the
     * account screen.
     */
    private boolean mbPrimaryUser;
    private Menu mMenu;
    /**
     * Ids of devices whose markers were hidden through toggleDevice; displayDevices hides them
     * again after markers are re-added, and several navigation actions clear the set to show
     * everyone.
     */
    private Set<Integer> hiddenDevices;
    /**
     * selectDevice(Device) sets this field and forwards the id to mapViewModel; the paths that
     * assign the field directly leave the view model's selection as it was.
     */
    private Device mSelectedDevice;
    /**
     * Reference instant for getRelativeTime; it is reset to now each time a device list is
     * received, so relative texts count from the fetch time rather than from the moment they are
     * shown.
     */
    private Date theCurrentTime;
    /**
     * -1 means no pending new device; otherwise it holds the id of a device just added, and it is
     * reset to -1 once that id is found and selected in a fetched list.
     */
    private int mNewDeviceIdAdded = -1;
    /**
     * Latest pending invitations from contactService; null means unknown, and onInviteAccepted
     * sets it back to null before fetching again.
     */
    private PendingInvites mPendingInvites;
    /**
     * Created with the constructing thread's looper, which for an activity field is the main
     * thread; used only to delay updateAppNotificationsRunnable.
     */
    private Handler mHandler = new Handler();
    /**
     * Kept in a field because imageService receives only a WeakReference to these callbacks;
     * without this strong reference the callback object could be garbage collected and image
     * updates would stop arriving.
     */
    private ImageService.Callbacks imageUpdatedCallbacks;
    /**
     * Kept so onWatchPicked and onPhonePicked can dismiss the picker dialog shown by AddWatch
     * before starting AddDeviceActivity.
     */
    private DialogFragment selectDeviceDialogFragment;
    /**
     * Dismissed and cleared by dismissCurrentPopupWindow on every resume.
     */
    private PopupWindow mCurrentPopupWindow;
    /**
     * Looked up from the layout in onCreate; many methods call into it without a null check, so
     * the layout must contain R.id.fragment_status_card.
     */
    private StatusCardFragment statusCardFragment;
    /**
     * Passed to setStatusCardHeight, where true picks the Normal height and false the Small one.
     */
    private boolean mbStatusCardExpand = true;
    /**
     * Registered on the status card fragment in onCreate so changes made on the card are reflected
     * in the map marker and the info bar.
     */
    private final StatusCardFragment.OnStatusCardCallback mOnStatusCardCallback = new StatusCardFragment.OnStatusCardCallback() {

        // Refreshes the info bar colours and the marker icon from the cached settings, then
        // updates the marker's info window when the card reported a marker.
        @Override
        public void onTurboModeChange(Device device, Marker marker, boolean turboModeOn) {
            Timber.i("TurboModeChange");
            DeviceSettingsV2 settings = getDeviceSettings(device.getId());
            updateWatchInfosColors(true, device, settings);
            mapPresenter.updateDeviceIcon(device, settings);
            if (marker != null)
                ((GoogleMapsMapPresenter)mapPresenter).setInfoWindowState(marker, device);
        }

        @Override
        public void onEmergencyModeChange(Device device, Marker marker, boolean emergencyModeOn) {
        }
    };
    /**
     * Countdown per device id. A present key with a null value means no timer; fetchDevices and
     * onGetDevices seed every device id with null because longerDownTimer stores its timer with
     * HashMap.replace, which does nothing for absent keys.
     */
    public HashMap<Integer,CustomCountDownTimer> deviceTimers = new HashMap<>();
    /**
     * Current device list shared by every view; each fetch replaces the whole list object rather
     * than merging into it, while a silent location edits the Device objects inside it.
     */
    private ArrayList<Device> devices = new ArrayList<>();
    /**
     * Safe zones drawn on the map; refresh redraws them after each presenter clear.
     */
    private Collection<SafeZoneV2> safeZones = new ArrayList<>();
    /**
     * Screen currently shown; showCurrentView assigns it last, after switching layouts, and
     * displayDefaultView decides which value to use from devices and invitations.
     */
    private ViewType mCurrentView = ViewType.MapView;
    /**
     * Holds a device id, -1, or buttonMapChilds' view id, which stands for the "everyone" button;
     * updateMultipleView turns -1 into that view id and uses the value to decide which header
     * circle looks selected.
     */
    private int mLastMultipleViewId = -1;
    /**
     * Header circle view per device id, filled while updateMultipleView rebuilds the header;
     * startTracking and stopTracking recolour circles through it.
     */
    public Map<Integer, View> devicesList = new HashMap<>();
    @BindView(R.id.layout_multiple_view)
    LinearLayout llDevicesHeaderList;
    /**
     * Created in onCreate with the current endpoint; the receiver forwards found notifications to
     * it and logout clears it.
     */
    private AppNotificationsView mAppNotificationsView;
    /**
     * Starts a new notification check; the receiver posts it 500 ms after an update broadcast.
     */
    private Runnable updateAppNotificationsRunnable = () -> {
        Timber.i("Update AppNotifications...");
        AppNotifManager.checkingForAppNotifications(this,
                mCompositeDisposable,
                getString(R.string.app_notifications_filename));
    };

    /**
     * Device and button saved by tryAddContact so that, when the contacts permission result comes
     * back, onRequestPermissionsResult can resume addContact with the same pair.
     */
    private Device mDeviceContact = null;
    /**
     * Dialog currently shown by ShowProgress(true); ShowProgress(false) cancels it and clears the
     * field.
     */
    private Dialog mProgressDialog = null;
    private View mDeviceContactButton = null;
    /**
     * Dispatches on the broadcast action; actions compare case-insensitively and an intent with no
     * action is ignored.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();

            if (action != null) {
                Timber.i("onReceive/action: %s", action);

                // A manual refresh counts as a locate event for app rating, then the device list
                // and settings are fetched again and handed to handleOnDevicesUpdated; a failed
                // fetch leaves the current list as it is.
                if (action.equalsIgnoreCase("com.ralsato.service.action.onRefresh")) {
                    AppRate.getInstance(context).increaseAppRatingEvent(context, AppRate.AppRateEvent.MANUEL_LOCATE);

                    Timber.d("Received devices updates");
                    mCompositeDisposable.add(deviceService.getDeviceListWithSettingsObservable(MapActivity.this, true)
                            .subscribe(MapActivity.this::handleOnDevicesUpdated, throwable -> {

                            }));
                    // Runs right away, without waiting for the device fetch, so the badge follows
                    // the throttled check in CheckNotificationsCounter.
                    CheckNotificationsCounter();
                } else if (action.equalsIgnoreCase(ACTION_SILENT_LOCATION)) {
                    // Silent location push: reads id, coordinates as strings, radius, an ISO
                    // timestamp and battery, then applies the position only when it is newer than
                    // the one already stored for that device.
                    deviceNotification = null;
                    int deviceId = intent.getIntExtra("deviceId", -1);
                    String latitude = intent.getStringExtra("latitude");
                    String longitude = intent.getStringExtra("longitude");
                    double radius = intent.getDoubleExtra("radius", 0d);
                    String timeStamp = intent.getStringExtra("timeStamp");
                    int batteryLevel = intent.getIntExtra("batteryLevel", 0);

                    Timber.i("Received silent location for device: "
                            + deviceId
                            + ", latitude=" + latitude
                            + ", longitude=" + longitude
                            + ", timeStamp=" + timeStamp
                    );

                    // Both extras must hold decimal text: parseDouble throws on null or unparsable
                    // values, before any device has been touched.
                    double lat = Double.parseDouble(latitude);
                    double lon = Double.parseDouble(longitude);

                    // diffSeconds stays 0 unless a matching device is found and its timestamp
                    // comparison runs, and only a positive value leads to any update below.
                    if (devices != null) {
                        AppRate.getInstance(context).increaseAppRatingEvent(context, AppRate.AppRateEvent.MANUEL_LOCATE);
                        long diffSeconds = 0;
                        Device device = null;
                        for (Device d : devices) {
                            if (d.getId() == deviceId) {
                                device = d;

                                Date date = null;
                                // The 'Z' in the pattern is a literal, so the zone must be set to
                                // UTC explicitly; otherwise the timestamp would be read in the
                                // phone's zone and shifted by its offset.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                TimeZone obj2 = TimeZone.getTimeZone("UTC");
                                dateFormat.setTimeZone(obj2);

                                Date lastTimeStamp = null;
                                try {
                                    date = dateFormat.parse(timeStamp);
                                    lastTimeStamp = device.getGpsDate();
                                } catch (ParseException e) {
                                    Timber.e(e);
                                }

                                // A failed parse makes date null and timeStampDate 0; because
                                // lastTimeStamp is only read after a successful parse it also
                                // stays null, giving 0 - 0 = 0 and no update. A device with no
                                // stored date counts as 0, so any parsed timestamp wins.
                                long timeStampDate = (date != null) ? date.getTime() : 0;
                                long time = (lastTimeStamp != null) ? lastTimeStamp.getTime() : 0;
                                long diff = timeStampDate - time;
                                // Example: stored date at 12:00:00.000 UTC and pushed
                                // "…T12:00:30.000Z" give diff 30000 ms and diffSeconds 30, so the
                                // push is applied; a push older than the stored date gives a
                                // negative value and is ignored.
                                diffSeconds = TimeUnit.MILLISECONDS.toSeconds(diff);

                                Timber.i("timeStampDate: %s", date);
                                Timber.i("lastTimeStamp: %s", lastTimeStamp);
                                Timber.i("diff: %s", diff);
                                Timber.i("diffSeconds: %s ", diffSeconds);

                                // Newer position: the view model is told to stop the running
                                // update state for this id, and the Device inside devices is
                                // edited in place, so every view holding that object sees the new
                                // values.
                                if (diffSeconds > 0) {
                                    mapViewModel.stopUpdatingState(deviceId);
                                    device.setLatitude(lat);
                                    device.setLongitude(lon);
                                    device.setRadius(radius);
                                    device.setBatteryLevel(batteryLevel);
                                    device.setShutDown(false);

                                    // At this point the first parse has already succeeded, since
                                    // diffSeconds > 0 needs a non-null date, so this parse yields
                                    // the same instant.
                                    dateFormat.setTimeZone(obj2);
                                    Date gpsDate = new Date();
                                    try {
                                        gpsDate = dateFormat.parse(timeStamp);
                                    } catch (ParseException e) {
                                        Timber.e(e);
                                    }
                                    device.setGpsDate(gpsDate);

                                    device.setValid(true);
                                    // The loop stops only after an applied update; for a stale
                                    // push the search goes on through the rest of the list while
                                    // device keeps the matched entry.
                                    break;
                                }
                            }
                        }

                        // The full refresh below runs only when the accepted push belongs to the
                        // selected device; other devices just get their marker moved.
                        if (diffSeconds > 0 && mSelectedDevice != null && mSelectedDevice.getId() == deviceId) {
                            // update selected device location
                            Timber.i("Update selected device infos");
                            theCurrentTime = new Date();
                            // device is the same object as the list entry just edited, so this
                            // reselect keeps the view model's selection and the status card on the
                            // updated data.
                            selectDevice(device);
                            updateWatchInfos(
                                    context,
                                    mSelectedDevice,
                                    getDeviceSettings(mSelectedDevice.getId())
                            );

                            // update selected device marker
                            Device d = findDevice(devices, deviceId);
                            // A device still uninitialized drops the selection, sets mbJustStarted
                            // so CheckDevices will pick a device again, and refetches the list; an
                            // initialized one has its marker redrawn at full alpha.
                            if (d != null) {
                                if (!d.isInitialized()) {
                                    Timber.i("Device " + deviceId + " state need to be updated.");
                                    selectDevice(null);

                                    mbJustStarted = true;
                                    // update list of devices
                                    mCompositeDisposable.add(deviceService.getDeviceListObservable(true)
                                            .subscribe(MapActivity.this::onGetDevices, throwable -> {

                                            }));
                                } else {
                                    mapPresenter.addOrUpdateDevice(d, null, 1, isDeviceSelected(d.id));
                                }
                            }
                            // Applies the coordinates and date a second time to d; when d was
                            // deselected just above, its selected-device branch is skipped because
                            // mSelectedDevice is now null.
                            handleSelectedDevice(context, d, lat, lon, timeStamp, deviceId);
                            CheckNotificationsCounter();

                            // update devices state color
                            CheckDevices();

                            // Redraws all markers, zooming and forcing the header rebuild, then
                            // shows a status card when nothing is selected.
                            refresh(true,true);
                            OpenStatusCard();
                        } else {
                            // update map marker
                            if (diffSeconds > 0) {
                                // Only the marker moves; no status card or header work happens for
                                // devices that are not selected.
                                mapPresenter.updateDeviceLocation(deviceId, lat, lon);
                            }
                        }
                    }
                } else if (action.equalsIgnoreCase(ACTION_UPDATE_DEVICE_STATE)) {
                    // Marks the selected device as shut down locally and hides its GPS date until
                    // the refetched list arrives in handleOnDevicesUpdated.
                    Timber.i("Powered OFF");
                    if (mSelectedDevice != null) {
                        mSelectedDevice.setShutDown(true);
                    }
                    mDeviceGpsDate.setVisibility(View.INVISIBLE);
                    mCompositeDisposable.add(deviceService.getDeviceListWithSettingsObservable(MapActivity.this, true)
                            .subscribe(MapActivity.this::handleOnDevicesUpdated, throwable -> {

                            }));
                } else if (action.equalsIgnoreCase(ACTION_NOTIFICATIONS_FOUND)) {
                    // Handled only when the payload, the notifications view and the device list
                    // are all present; otherwise the broadcast is dropped.
                    AppNotifications appNotifications = (AppNotifications) intent.getExtras().getSerializable(ARG_NOTIFICATIONS);
                    if (appNotifications != null && mAppNotificationsView != null && devices != null) {
                        mAppNotificationsView.handleAppNotificationsEvents(devices, MapActivity.this, appNotifications);
                    }
                } else if (action.equalsIgnoreCase(ACTION_NOTIFICATIONS_UPDATED)) {
                    // Each broadcast posts another run after 500 ms; postDelayed does not merge
                    // posts, so several broadcasts close together cause several checks.
                    mHandler.postDelayed(updateAppNotificationsRunnable, 500);
                }
            }
        }

        // Writes the pushed coordinates and date onto d and then either refetches the list, for an
        // uninitialized device, or moves its marker; when d is still the selected device it also
        // refreshes the status card and zooms to it.
        private void handleSelectedDevice(Context context, Device d, double lat, double lon, String timeStamp, int deviceId) {
            if (d != null) {
                d.setLatitude(lat);
                d.setLongitude(lon);
                // Same UTC handling as in onReceive; if parsing fails, gpsDate keeps the current
                // time.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                TimeZone obj2 = TimeZone.getTimeZone("UTC");
                dateFormat.setTimeZone(obj2);
                Date gpsDate = new Date();
                try {
                    gpsDate = dateFormat.parse(timeStamp);
                } catch (ParseException e) {
                    Timber.e(e);
                }
                d.setGpsDate(gpsDate);
                d.setValid(true);

                // An uninitialized device clears mSelectedDevice directly, without going through
                // selectDevice, so the view model keeps its previous selection until another
                // selectDevice call.
                if (!d.isInitialized()) {
                    Timber.i("Device " + deviceId + " state need to be updated.");
                    mSelectedDevice = null;

                    mbJustStarted = true;
                    // update list of devices
                    mCompositeDisposable.add(deviceService.getDeviceListObservable(true)
                            .subscribe(MapActivity.this::onGetDevices, throwable -> {

                            }));
                } else {

                    // update map marker
                    mapPresenter.updateDeviceLocation(deviceId, lat, lon);
                }
                // update selected device informations
                if (mSelectedDevice != null && mSelectedDevice.getId() == deviceId) {
                    // Restarts the relative-time reference so the card reads as just updated, and
                    // stores d, which is the same list object, as the selection.
                    theCurrentTime = new Date();
                    mSelectedDevice = d;
                    updateWatchInfos(
                            context,
                            mSelectedDevice,
                            getDeviceSettings(mSelectedDevice.getId())
                    );

                    // update map position
                    mapPresenter.zoomToDevice(mSelectedDevice);
                }
            }

        }
    };


    /**
     * Forwards a clear state for the device id to mapViewModel.
     */
    public void addOrUpdateState(int id, State.Clear state) {
        mapViewModel.addOrUpdateState(id, state);
    }

    /**
     * Single point that keeps the field and the view model in step; null maps to -1, which the
     * view model receives as its "no selection" id.
     */
    void selectDevice(Device device) {
        mSelectedDevice = device;
        mapViewModel.selectDevice(device != null ? device.id.intValue() : -1L);
    }

    /**
     * Set when a Running state starts the countdown and reset on Clear; a Failed state shows its
     * warning only while this is true.
     */
    boolean timerRunning = false;

    /**
     * Only the isCosmoApp flavour reacts. Running starts a countdown, Failed shows a failure
     * message, Found stops the refresh spinner, cancels the countdown and shows a found message
     * before asking the view model to clear later, and Clear cancels the countdown and hides the
     * banner.
     */
    public void displayLocationStateWarning(Device device, State emission) {
        Timber.i("Emitted: %s", emission.toString());
        Timber.i("Emitted Time: %s", new Date().toString());
        if(FlavourUtil.isCosmoApp()) {
            locationStatusLayout.setVisibility(View.GONE);
            locationStatusLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.background_rounded_cosmo_black));
            // States are compared by identity with their INSTANCE singletons, so each state has
            // exactly one object.
            if (emission == State.Running.INSTANCE) {
                longerDownTimer(device);
                timerRunning = true;
            } else if (emission == State.Failed.INSTANCE) {
                if (timerRunning) {
                    // The message names mSelectedDevice rather than device; the observer in
                    // onCreate always passes mSelectedDevice, so both are the same here.
                    locationStatusTv.setText(getString(R.string.unable_to_location) + " " + mSelectedDevice.getFirstName() + "." + getString(R.string.poor_signal_or_low_battery));
                    locationStatusLayout.setVisibility(View.VISIBLE);
                }
            } else if (emission == State.Found.INSTANCE) {
                // Replacing the timer with null, rather than removing the key, keeps the id in
                // deviceTimers so the next Running state can store a new timer through replace.
                mapPresenter.setRefreshing(device.id, false);
                if (deviceTimers.get(device.id) != null) {
                    deviceTimers.get(device.id).cancel();
                    deviceTimers.replace(device.id, null);
                }
                locationStatusTv.setText(getString(R.string.location_found));
                locationStatusLayout.setBackground(ContextCompat.getDrawable(MapActivity.this, R.drawable.background_rounded_bleu));
                locationStatusLayout.setVisibility(View.VISIBLE);
                // The Found banner stays until the view model emits Clear, which hides it in the
                // last branch.
                mapViewModel.delayClearState(device.id);

            } else if (emission == State.Clear.INSTANCE) {
                timerRunning = false;
                if (deviceTimers.get(device.id) != null) {
                    deviceTimers.get(device.id).cancel();
                    deviceTimers.replace(device.id, null);
                }
                locationStatusLayout.setVisibility(View.GONE);
                locationStatusLayout.setBackground(ContextCompat.getDrawable(MapActivity.this, R.drawable.background_rounded_cosmo_black));
            }
        }
    }

    /**
     * Starts one countdown of 195000 ms, 3 min 15 s, ticking every 1000 ms, for a device that has
     * no timer stored; its text is shown only while that device is the selected one.
     */
    private void longerDownTimer(Device device) {
        if (deviceTimers.get(device.id) == null) {
            // replace stores the timer only when the id key already exists, which fetchDevices and
            // onGetDevices provide by seeding each device id with null.
            deviceTimers.replace(device.id, new CustomCountDownTimer(195000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Example: 150000 ms left gives 150 s, minutes 2 and seconds 30.
                    int seconds = (int) (millisUntilFinished / 1000);
                    int minutes = seconds / 60;
                    seconds = seconds % 60;

                    // Nothing is shown during the first 15 seconds, while 180 s or more remain and
                    // minutes is 3.
                    if (minutes <= 2) {
                        if (mSelectedDevice == null) {
                            locationStatusLayout.setVisibility(View.GONE);
                        } else if (Objects.equals(device.id, mSelectedDevice.id)) {

                            // With 2 minutes left only seconds are formatted, e.g. 150 s gives
                            // "30"; below 120 s the "%dm%02d" form is used, e.g. 75 s gives
                            // "1m15".
                            if (minutes > 1) {
                                locationStatusTv.setText(String.format(getString(R.string.still_location_sec), String.format("%02d", seconds)));
                                locationStatusLayout.setVisibility(View.VISIBLE);
                            } else {
                                locationStatusTv.setText(String.format(getString(R.string.still_looking_for_location_0), String.format("%dm%02d", minutes, seconds)));
                                locationStatusLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // The finished timer stays stored, so longerDownTimer does not start another
                    // one until Found or Clear sets the entry to null or onGetDevices resets
                    // non-running entries.
                    isRunning = false;
                }
            });
            // When the id key was missing, replace stored nothing, get returns null and
            // requireNonNull throws; the catch only logs, so in that case no countdown runs.
            try {
                Objects.requireNonNull(deviceTimers.get(device.id)).start();
                Objects.requireNonNull(deviceTimers.get(device.id)).isRunning = true;
            } catch (NullPointerException e) {
                Timber.e(e);

            }
        }
    }

    /**
     * Called by the view model when locating a device fails; it only stops that device's refresh
     * indicator on the map.
     */
    @Override
    public void failedById(int id) {
        Timber.i("failedById for deviceId: %s", id);
        mapPresenter.setRefreshing(id, false);
    }

    /* Activate / Desactivate user location when clicked on Menu / Customer My position */
    private CompoundButton.OnCheckedChangeListener onShowMyLocationChecked = (buttonView, isChecked) -> {
        // Saves the choice first so checkLocationPermissions, reached through showMyLocation,
        // reads the new value.
        preferencesManager.setShowMyLocationEnabled(isChecked);
        showMyLocation(isChecked);
    };

    /**
     * The selected state works as "location hidden": after the toggle, a selected button passes
     * false to the presenter and an unselected one passes true.
     */
    @OnClick(R.id.button_locate_user)
    public void onShowUserLocation(View view) {
        // Simulate button
        view.setSelected(!view.isSelected());
        // Set location state
        mapPresenter.setShowUserLocation(!view.isSelected(), false);
        // Zoom on all devices
        mapPresenter.zoomToEveryone(true);
    }

    /**
     * Zooms to show all devices.
     */
    @OnClick(R.id.Button_View_Device)
    public void onViewDevice(View view) {
        mapPresenter.zoomToEveryone(false);
    }

    /**
     * Results go to onGetPendingInvitations; failed requests are ignored.
     */
    private void getPendingInvites() {
        mCompositeDisposable.add(contactService
                .getPendingInvitations()
                .subscribe(this::onGetPendingInvitations, throwable -> {

                }));
    }

    /**
     * One-shot flag: it is cleared before the request is sent, so overlapping calls fetch once,
     * and a failed request is not retried until something sets the flag again.
     */
    private void getSafeZones() {
        if (preferencesManager.isRefreshSafezoneList()) {
            preferencesManager.setRefreshSafezoneList(false);
            mCompositeDisposable.add(safeZoneServiceV2.getSafeZoneList()
                    .subscribe(res -> onGetSafeZones(res.getData()), throwable -> {
                    }));
        }
    }

    /**
     * Ignores id -1 and null settings so a failed settings load never removes a previously cached
     * value.
     */
    private void addDeviceSettings(int id, DeviceSettingsV2 settings) {
        if (id == -1 || settings == null) {
            return;
        }
        mapSettings.put(id, settings);
    }

    /**
     * Returns null when no settings were cached for the id.
     */
    private DeviceSettingsV2 getDeviceSettings(int id) {
        return mapSettings.get(id);
    }

    /**
     * Id -1 is ignored, as in addDeviceSettings.
     */
    private void removeDeviceSettings(int id) {
        if (id == -1) {
            return;
        }
        mapSettings.remove(id);
    }

    /**
     * Airplane mode takes priority over the connection check, and without a connection a dialog is
     * shown instead of navigating.
     */
    private void AddWatch() {
        if (NetworkUtil.isAirPlaneMode(this)) {
            showAirPlaneModeDialog();
        } else if (isConnected()) {
            // For these three flavours a production endpoint, or the AccuTime flavour on any
            // endpoint, goes straight to adding a watch with cosmoDevice 1; other endpoints show a
            // picker whose buttons land in onWatchPicked or onPhonePicked.
            if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                if (preferencesManager.isProductionEndPoint() || FlavourUtil.isAccuTimeApp()) {
                    int deviceTypeId = getResources().getInteger(R.integer.device_id);

                    Intent i = new Intent(this, AddDeviceActivity.class);
                    i.putExtra("deviceTypeId", deviceTypeId);
                    i.putExtra("cosmoDevice", 1);
                    startActivity(i);
                } else {
                    selectDeviceDialogFragment = SelectDeviceDialogFragment.newInstance();
                    selectDeviceDialogFragment.show(getSupportFragmentManager(), MapActivity.class.getName() + ".SelectDevice");
                }

            } else {
                // Other flavours start AddDeviceActivity with only the device type id and no
                // cosmoDevice extra.
                int deviceTypeId = getResources().getInteger(R.integer.device_id);
                Intent i = new Intent(this, AddDeviceActivity.class);
                i.putExtra("deviceTypeId", deviceTypeId);
                startActivity(i);
            }

        } else {
            showNoConnectionDialog(null);
        }
    }

    /**
     * Watch choice from the picker: dismisses it and starts AddDeviceActivity with cosmoDevice 1;
     * onPhonePicked below does the same with 2.
     */
    public void onWatchPicked(View view) {
        int deviceTypeId = getResources().getInteger(R.integer.device_id);
        if (selectDeviceDialogFragment != null) {
            selectDeviceDialogFragment.dismiss();
        }
        Intent i = new Intent(this, AddDeviceActivity.class);
        i.putExtra("deviceTypeId", deviceTypeId);
        i.putExtra("cosmoDevice", 1);
        startActivity(i);
    }

    public void onPhonePicked(View view) {
        int deviceTypeId = getResources().getInteger(R.integer.device_id);
        if (selectDeviceDialogFragment != null) {
            selectDeviceDialogFragment.dismiss();
        }
        Intent i = new Intent(this, AddDeviceActivity.class);
        i.putExtra("deviceTypeId", deviceTypeId);
        i.putExtra("cosmoDevice", 2);
        startActivity(i);
    }

    /**
     * The welcome layout is chosen only when there are no devices and no pending invites; in every
     * other case the family list is shown, and the list of devices and invites is rebuilt
     * afterwards.
     */
    private void OpenFamilyView() {
        if (devices.size() == 0) {
            if (mPendingInvites == null || mPendingInvites.getInvites().isEmpty()) {
                Timber.i("ViewType.Welcome 0");
                showCurrentView(ViewType.Welcome);
            } else {
                Timber.i("ViewType.FamilyView 0");
                showCurrentView(ViewType.FamilyView);
            }
        } else {
            Timber.i("ViewType.FamilyView 0");
            showCurrentView(ViewType.FamilyView);
        }

        updateDevicesAndInvitesLayout();
    }

    /**
     * Airplane mode and connectivity are checked first, then the device list goes as an extra to
     * the activity center.
     */
    private void OpenLeaderBoard() {
        if (NetworkUtil.isAirPlaneMode(this)) {
            showAirPlaneModeDialog();
        } else if (isConnected()) {
            final Intent i = new Intent(this, ActivityCenterActivity.class);
            // The ArrayList itself is put as the extra; ArrayList is Serializable, so it is
            // accepted by putExtra.
            i.putExtra("com.ralsato.service.extra.devices", devices);
            startActivity(i);
        } else {
            showNoConnectionDialog(null);
        }
    }

    /**
     * Each start reloads the user, loads the cached devices and settings, checks connectivity,
     * notifications and pending invites, and rebuilds the header once device contacts are
     * refreshed.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getUser_2();
        // The extra is removed from the activity's intent so coming back from another screen does
        // not repeat this reset.
        if (getIntent().hasExtra(NEW_ACCOUNT_CREATED)) {
            Timber.i("New account has been created, clear devices list.");
            // Has been transmitted. Must be removed.
            getIntent().removeExtra(NEW_ACCOUNT_CREATED);

            // Reset all content
            selectDevice(null);
            // Resetting both ids drops any remembered header choice and pending new device before
            // the cleared list is reused.
            mLastMultipleViewId = -1;
            mNewDeviceIdAdded = -1;
            deviceService.clearListDevices();

            // Force to show initial view
            Timber.i("ViewType.Welcome 1");
            mCurrentView = ViewType.Welcome;
        }

        // The drawer stays open only when the family view is current.
        if (mCurrentView != ViewType.FamilyView) {
            drawerLayout.closeDrawers();
        }


        // Display device list from cache
        devices = new ArrayList<>(deviceService.getDeviceList());
        // Fills mapSettings from the cached pairs so status cards drawn before the first network
        // fetch already have settings.
        deviceService.getDeviceListWithSettings().forEach(s ->
                addDeviceSettings(s.getDevice().id, s.getSettings())
        );

        // A pending new device id counts as having devices even when the cached list is still
        // empty.
        boolean hasDevices = !devices.isEmpty() || mNewDeviceIdAdded != -1;

        // Displays devices if any
        if (hasDevices)
            displayDefaultView(hasDevices);
        // Be sure fetched device are recent.
        theCurrentTime = new Date();
        // The notification check runs only when the app features report support for it.
        if (AppFeatures.INSTANCE.isAppNotificationsSupported(this)) {
            AppNotifManager.checkingForAppNotifications(this,
                    mCompositeDisposable,
                    getString(R.string.app_notifications_filename));
        }

        assertHasInternetConnection(null);
        assertAirPlaneMode();
        CheckNotificationsCounter();
        CheckDevices();

        // A non-zero stored value is consumed: it is reset to 0 and both selection and header
        // choice are cleared.
        if (preferencesManager.getMapViewForDevice() != 0) {
            preferencesManager.setMapViewForDevice(0);
            selectDevice(null);
            mLastMultipleViewId = -1;
        }
        // The callback's thread is not assumed; runOnUiThread moves the device and header rebuild
        // onto the main thread.
        DeviceContacts.INSTANCE.updateDeviceContacts(this, devices, () -> {
            Timber.e("updateMultipleView  - updateDeviceContacts callback called");
            try {
                runOnUiThread(() -> updateMyDevices(true));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Both run after the cached display; getSafeZones fetches only when its refresh flag is
        // set.
        getPendingInvites();
        getSafeZones();
    }

    /**
     * Same airplane and connectivity guard as the other network screens.
     */
    private void OpenContacts() {
        if (NetworkUtil.isAirPlaneMode(this)) {
            showAirPlaneModeDialog();
        } else if (isConnected()) {
            Intent i = new Intent(this, ContactListActivity.class);
            startActivity(i);
        } else {
            showNoConnectionDialog(null);
        }
    }

    /**
     * showCurrentView turns each value into layout visibility: Welcome shows the welcome info,
     * FamilyView the device list and MapView the map.
     */
    private enum ViewType {
        Welcome,
        FamilyView,
        MapView
    }

    /**
     * Thin wrapper so the image callback in onCreate reaches whatever presenter is current when it
     * fires.
     */
    private void updateDeviceIcon(Device device, DeviceSettingsV2 settings) {
        mapPresenter.updateDeviceIcon(device, settings);
    }

    /**
     * Default means a height of 0, chosen for uninitialized devices; Normal and Small read their
     * heights from dimension resources.
     */
    private enum StatusCardHeight {Default, Normal, Small}

    /**
     * Extras are checked in priority order, removal, then addition, then plain selection, and only
     * the first one present is handled.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Timber.i("onNewIntent() ->");
        if (intent != null) {
            // The settings and selection are dropped only for a valid id, but the list is
            // refetched in either case.
            if (intent.hasExtra("DeviceRemoved")) {
                int id = intent.getIntExtra("DeviceRemoved", -1);
                if (id != -1) {
                    // Device has been removed
                    removeDeviceSettings(id);
                    selectDevice(null);
                    mLastMultipleViewId = -1;
                }
                Timber.i("Device removed, getDevices() ->");
                mCompositeDisposable.add(deviceService.getDeviceListObservable(true)
                        .subscribe(this::onGetDevices, throwable -> {

                        }));
            } else if (intent.hasExtra(EXTRA_DEVICE_ADDED)) {
                int id = intent.getIntExtra(EXTRA_DEVICE_ADDED, -1);
                if (id != -1) {
                    // Device has been added
                    mNewDeviceIdAdded = id;

                    Timber.i("ViewType.MapView 0");
                    // Setting MapView beforehand keeps displayDefaultView from falling back to
                    // Welcome once the new list arrives.
                    mCurrentView = ViewType.MapView;

                    Timber.i("New device added #%d, getDevices() ->", id);
                    // Goes through onFirstDeviceAdded so the intro web view can open when this is
                    // the first device.
                    mCompositeDisposable.add(deviceService.getDeviceListObservable(true)
                            .subscribe(this::onFirstDeviceAdded, throwable -> {

                            }));
                }
            } else if (intent.hasExtra("deviceId")) {
                Timber.i("Device selected %s",
                        intent.getIntExtra("deviceId", -1));
                // findDevice returns null for an unknown id and deviceSelected ignores null, so an
                // unknown id only clears the field.
                mSelectedDevice = findDevice(intent.getIntExtra("deviceId", -1));
                deviceSelected(mSelectedDevice);
                deviceNotification = null;
            }
        }
    }


    @Override
    protected boolean requiresSession() {
        return true;
    }

    /**
     * The list is copied into a Device array because the extra is put as a Serializable.
     */
    private void OpenNotifications() {
        final Intent i = new Intent(this, MessageCenterActivity.class);
        i.putExtra(MessageCenterFragment.EXTRA_DEVICES, (Serializable) devices.toArray(new Device[devices.size()]));
        startActivity(i);
    }

    /**
     * Outside the family view, Back sends the user to the home screen without finishing this
     * activity; inside it, Back returns to the map, or to Welcome when there are no devices. Any
     * exception is swallowed.
     */
    @Override
    public void onBackPressed() {
        try {
            if (mCurrentView != ViewType.FamilyView) {
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
            } else {
                // Change view to MapView if it has devices
                if (devices != null && !devices.isEmpty()) {
                    Timber.i("ViewType.MapView 1");
                } else {
                    Timber.i("ViewType.Welcome 2");
                }
                showCurrentView((devices != null && !devices.isEmpty()) ? ViewType.MapView : ViewType.Welcome);
            }
        } catch (Exception e) {
            // Avoid crash
        }
    }

    /**
     * A menu item with a custom action view does not deliver its taps to onOptionsItemSelected on
     * its own, so the action view's click is forwarded there by hand.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu
        getMenuInflater().inflate(R.menu.map, menu);
        mMenu = menu;
        if (mMenu != null) {
            MenuItem messagingOption = menu.findItem(R.id.action_message_center);
            if (messagingOption != null) {
                messagingOption.getActionView().setOnClickListener(v -> onOptionsItemSelected(messagingOption));
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The badge is refreshed each time the menu is prepared.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        updateNotificationsCounter();
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * When the whole app, not just this screen, goes to background, each device marked as tracking
     * has background tracking turned on with its cached settings, and stopTracking is scheduled 5
     * * 60 * 1000 = 300000 ms later.
     */
    @Override
    protected void onStop() {
        super.onStop();
        deviceNotification = null;
        Timber.i("Activity entered background");
        if (isAppInBackground) {
            Timber.i("App entered background");
            // isTrackingById belongs to the status card fragment, so this loop reads the tracking
            // flags set there.
            for (Map.Entry<Integer, Boolean> entry : statusCardFragment.isTrackingById.entrySet()) {
                Integer key = entry.getKey();
                Boolean value = entry.getValue();
                if (value) {
                    Timber.i("device id: %s is Tracking", key);
                    mCompositeDisposable.add(settingsService.toggleActiveBackgroundTracking(key, getDeviceSettings(key), true, 5L)
                            .subscribe(response -> {
                                Handler handler = new Handler(Looper.getMainLooper());
                                // The handler uses the main looper because stopTracking updates
                                // views; the delayed task looks the device up again by id at run
                                // time.
                                handler.postDelayed(() -> {
                                    // Stop tracking after 5 minutes
                                    devices.forEach(device -> {
                                        if (Objects.equals(device.id, key)) {
                                            stopTracking(device, response);
                                        }
                                    });
                                }, 5 * 60 * 1000);

                                // Store the handler in the map
                                statusCardFragment.handlerToStopTracking.put(key, handler);
                                Timber.i("toggleActiveBackgroundTracking: %s", response);
                            }, throwable -> Timber.e(throwable)));
                }
            }

        }
    }

    /**
     * Converts dp to pixels, rounding half up: 10 dp at density 1.5 gives 15 + 0.5 = 15.5, cast to
     * 15; 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, cast to 5.
     */
    public static int getPixelsFromDp(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Only the drawer and message center items are handled here; any other item falls through to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_navigation_menu:
                drawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.action_message_center:
                OpenNotifications();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Each resume closes any popup, listens for notification counter changes, refetches devices
     * with settings, and resets the sliding layer options.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Close popup if opened
        dismissCurrentPopupWindow();
        // Detect new notifications
        mSharedPreferenceChangeListener = (sharedPreferences, key) -> {
            // A new listener is created on every resume and onPause unregisters and nulls it, so
            // only one listener is registered at a time.
            Objects.requireNonNull(preferencesManager);
            if (key.equals("app.last_notifications_counter")) {
                updateNotificationsCounter();
            }
        };
        preferencesManager.registerOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener);

        // Update devices list
        mCompositeDisposable.add(deviceService.getDeviceListWithSettingsObservable(this, true)
                .subscribe(this::handleOnDevicesUpdated, e -> Timber.e(e)));

        // Reset slide layer options
        statusCardLayer.setSlidingEnabled(false);
        // Sliding and tap handling on the status layer are turned off on every resume.
        statusCardLayer.setOnClickListener(null);
    }

    /**
     * Reference kept so onPause can unregister the same listener object that onResume registered.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mSharedPreferenceChangeListener;

    /**
     * Mirrors onResume: the listener stops receiving changes while the screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        preferencesManager.unregisterOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener);
        mSharedPreferenceChangeListener = null;
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate set up: the receiver registered there, the MapService alarm, and
        // any repeating GPS date update still queued on gpsDateHandler.
        super.onDestroy();

        // Do not need to listen for messages
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

        // Stop services
        MapService.stopServiceAlarm(this);

        // Release refresh resources
        resetRefresh();
        // Removes the repeating relative-time runnable, which otherwise keeps re-posting itself
        // every second.
        gpsDateHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The user feeds onGetUser; a failure only shows a toast.
     */
    private void getUser_2() {
        mCompositeDisposable.add(userService.getUser()
                .subscribe(this::onGetUser, throwable -> Toast.makeText(this, R.string.toast_something_went_wrong, Toast.LENGTH_LONG).show()));
    }

    /**
     * Must exist before the first selectDevice call, which is why onCreate creates it first.
     */
    private MapViewModel mapViewModel;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before anything else because selectDevice(null) and the state observer further
        // down use it.
        mapViewModel = new ViewModelProvider(this).get(MapViewModel.class);
        setContentView(R.layout.activity_nav_fragment);
        // Binding has to follow setContentView; every @BindView field used below depends on it.
        ButterKnife.bind(this);

        // On Android 13 and newer this may show a permission prompt; otherwise it fetches the
        // messaging token and registers it.
        registerForNotifications();

        // Resets the stored time of the last map request to 0 at creation.
        preferencesManager.setLastTimeMapRequest(0);

        // Init parameters
        devices = new ArrayList<>();
        // The empty presenter accepts calls before the map is ready, so earlier code can call
        // mapPresenter without null checks.
        mapPresenter = new EmptyMapPresenter();
        mbMapReady = false;
        hiddenDevices = new HashSet<>();
        // Also tells the view model that nothing is selected.
        selectDevice(null);

        // Both flags start true: the user is treated as primary until a list says otherwise, and
        // the first list lets CheckDevices pick a default device.
        mbPrimaryUser = true;
        mbJustStarted = true;

        // Fragments
        statusCardFragment = (StatusCardFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_status_card);
        // The card reports turbo mode changes back through mOnStatusCardCallback.
        statusCardFragment.setStatusCardCallBack(mOnStatusCardCallback);
        mAppNotificationsView = new AppNotificationsView(this, preferencesManager.getCurrentEndpointServer());

        // Controls
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_map)).getMapAsync(this);
        // The map loads asynchronously and onMapReady swaps in the real presenter;
        // setSupportActionBar must run before getSupportActionBar is read below.
        setSupportActionBar(toolbar);
        // The toolbar, map and drawer are padded by the status and navigation bar heights so
        // content is not drawn under the system bars.
        toolbar.setPadding(0, AppUtils.getStatusBarHeight(getBaseContext()), 0, 0);
        mLayoutMapView.setPadding(0, AppUtils.getStatusBarHeight(getBaseContext()), 0, AppUtils.getNavigationBarHeight(getBaseContext()));
        navigationView.setPadding(0, AppUtils.getStatusBarHeight(getBaseContext()), 0, AppUtils.getNavigationBarHeight(getBaseContext()));
        // The toggle ties the toolbar's navigation icon to the drawer; syncState below sets the
        // icon to match the drawer state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_open_drawer, R.string.navigation_close_drawer) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        navigationView.setBackgroundColor(getColor(R.color.primary));
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // Returning false keeps the tapped drawer item from being shown as checked.
        navigationView.setNavigationItemSelectedListener(
                item -> {
                    handleNavigationItemSelected(item);
                    return false;
                });

        // These flavours' drawer header has its own close icon and logout entry; logout asks for
        // confirmation, and the answer returns through logoutConfirmed or logoutCancelled.
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            View v = navigationView.getHeaderView(0);
            if (v != null) {
                ImageView imageView = v.findViewById(R.id.imageView_CloseNavigation);
                if (imageView != null) {
                    imageView.setOnClickListener(v1 -> drawerLayout.closeDrawers());
                }
            }
            TextView textView_Logout = navigationView.findViewById(R.id.navigation_item_logout);
            if (textView_Logout != null)
                textView_Logout.setOnClickListener(v1 -> LogoutConfirmationDialogFragment.confirm().show(MapActivity.this.getSupportFragmentManager(), "LOGOUT_CONF_DLG"));
        }


        // The how-to video layout is optional in the layout; when present it opens the video link.
        ViewGroup layoutHowToVideo = mLayoutWelcomeAndDevices.findViewById(R.id.LayoutHowToVideo);
        if (layoutHowToVideo != null) {
            layoutHowToVideo.setOnClickListener(v -> OpenUrl(getString(R.string.welcome_overview_video_link)));
        }

        // The add-watch button is looked up without a null check, so every layout variant has to
        // include it.
        Button buttonAddWatch = mLayoutWelcomeAndDevices.findViewById(R.id.button_AddWatch);
        buttonAddWatch.setOnClickListener(v -> AddWatch());

        LinearLayout layoutGuardian = mLayoutDevices.findViewById(R.id.Layout_GuardiansContacts);
        layoutGuardian.setOnClickListener(v -> OpenContacts());
        // When a device picture changes, that device's marker icon is redrawn and the header
        // circles are restyled without rebuilding the header.
        imageService.setonImageUpdated(new WeakReference<>(imageUpdatedCallbacks = new ImageService.Callbacks() {
            @Override
            public void onImageUpdated(int id, Bitmap bmp) {
                // The id is compared with equals against the Integer id, and the first match wins.
                Device d = null;
                for (Device device : devices) {
                    if (device.getId().equals(id)) {
                        d = device;
                        break;
                    }
                }

                if (d != null) {
                    DeviceSettingsV2 settings = getDeviceSettings(d.getId());
                    updateDeviceIcon(d, settings);
                }

                updateMultipleView(mLastMultipleViewId, false);
            }
        }));

        // The "everyone" button starts unselected, yet its view id is stored as the current header
        // choice.
        buttonMapChilds.setSelected(false);
        mLastMultipleViewId = buttonMapChilds.getId();
        // State changes refresh the card and the location banner only for a selected device, and
        // not while a device chosen from the launch intent is still being applied.
        mapViewModel.getSelectedDeviceLocationUpdateState().observe(this, state -> {
            if (mSelectedDevice != null && deviceNotification == null) {
                updateWatchInfos(MapActivity.this, mSelectedDevice, getDeviceSettings(mSelectedDevice.id));
                Timber.i("Emitted: %s, selected device %s", state.toString(), mSelectedDevice.getId());
                displayLocationStateWarning(mSelectedDevice, state);
            }
        });
        // The fetched pairs are not used directly; fetchDevices reads the list that DeviceService
        // cached during the fetch.
        mCompositeDisposable.add(deviceService.getDeviceListWithSettingsObservable(this, mNewDeviceIdAdded != -1 ? true : false)
                .subscribe(x -> fetchDevices(deviceService.getDeviceList()), throwable -> {

                }));
        mapViewModel.initFailedByIdListener(this);
        // The startRefresh action is registered together with the four constants and the refresh
        // action.
        IntentFilter filter = new IntentFilter("com.ralsato.service.action.onRefresh");
        filter.addAction(MapActivity.ACTION_SILENT_LOCATION);
        filter.addAction(MapActivity.ACTION_UPDATE_DEVICE_STATE);
        filter.addAction(MapActivity.ACTION_NOTIFICATIONS_UPDATED);
        filter.addAction(MapActivity.ACTION_NOTIFICATIONS_FOUND);
        filter.addAction("com.ralsato.service.action.startRefresh");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        // Paired with stopServiceAlarm in onDestroy.
        MapService.setServiceAlarm(this);


    }

    /**
     * Opens the intro web page at most once per preference state: the flag is set before the
     * requests, so a failed request does not bring the page back later.
     */
    private void showAppIntroWV() {
        if (!preferencesManager.isWebViewShowing()) {
            Timber.i("WebView showing");
            preferencesManager.setWebViewShowing(true);
            mCompositeDisposable.add(
                    userService.getUser()
                            .subscribe(user -> {
                                mCompositeDisposable.add(
                                        userService.getWVResponse(RalsaToApplication.getApplication().setting(R.string.endpoint_whats_new), WV_API_KEY, new InitRequestEmail(user.getEmail()))
                                                .subscribe(
                                                        responseBody -> {
                                                            // Loads the user for their email, posts it with the
                                                            // key to the intro endpoint, and opens the returned
                                                            // redirect URL in WhatsNewWebViewActivity.
                                                            if (responseBody != null) {
                                                                Timber.i(responseBody.getRedirectUrl());
                                                                Intent whatsNewWB = new Intent(MapActivity.this, WhatsNewWebViewActivity.class);
                                                                whatsNewWB.putExtra("url_key", responseBody.getRedirectUrl());
                                                                startActivity(whatsNewWB);
                                                            }
                                                        },
                                                        error -> {
                                                            Timber.e(error);
                                                        })
                                );
                            }, throwable -> Toast.makeText(MapActivity.this, R.string.toast_something_went_wrong, Toast.LENGTH_LONG).show())
            );
        } else {
            Timber.i("WebView not showing, it's not the first time");
        }
    }

    /**
     * First-load handler, used from onCreate. It rebuilds from deviceList, applies any device id
     * from the launch intent, checks that the selection still exists, picks the new device,
     * chooses the view and redraws without zooming.
     */
    private void fetchDevices(ArrayList<Device> deviceList) {
        // Markers are cleared before the list is swapped, so refresh below redraws all of them.
        mapPresenter.clear();
        theCurrentTime = new Date();

        devices = deviceList;
        // Unlike onGetDevices, every timer entry is reset to null here, including any that were
        // still running.
        devices.forEach(device -> deviceTimers.put(device.id, null));
        // The intent's "deviceId" is looked up; when found it is selected and shown straight away
        // and stored in deviceNotification.
        if (getIntent().hasExtra("deviceId")) {
            // Correct device if specify from intent
            deviceNotification = findDevice(getIntent().getExtras().getInt("deviceId", 1));
            // Selecting through deviceSelected zooms, updates the card and restyles the header for
            // that device.
            if (deviceNotification != null) {
                mSelectedDevice = deviceNotification;
                deviceSelected(mSelectedDevice);
            }
        }

        Timber.e("updateMultipleView  - onGetDevices called with deviceList size = " + deviceList.size());
        // Contacts are refreshed before the header is rebuilt, and the rebuild runs on the main
        // thread once they are ready.
        if (devices != null && devices.size() > 0) {
            Timber.e("updateMultipleView  - updateDeviceContacts called");
            DeviceContacts.INSTANCE.updateDeviceContacts(this, devices, () -> {
                Timber.e("updateMultipleView  - updateDeviceContacts callback called");
                runOnUiThread(() -> updateMyDevices(true));
            });
            getSafeZones();
            // If the selected id is missing from the new list, the selection is dropped and
            // mbJustStarted is set when there was one, so CheckDevices will choose a device again.
            boolean isSelectedDeviceInDeviceList = false;
            for (Device device : devices) {
                if (mSelectedDevice != null) {
                    if (mSelectedDevice.getId().compareTo(device.getId()) == 0) {
                        isSelectedDeviceInDeviceList = true;
                    }
                }
            }

            if (!isSelectedDeviceInDeviceList) {
                if (mSelectedDevice != null) {
                    mbJustStarted = true;
                }
                selectDevice(null);
            }
        } else {
            selectDevice(null);
        }

        // Check selected device
        if (mSelectedDevice != null || mNewDeviceIdAdded != -1) {
            // A still-present selection is swapped for the fresh object with the same id;
            // otherwise the pending new device, if found, is selected and the pending id is reset
            // to -1.
            for (Device device : devices) {
                if (mSelectedDevice != null) {
                    if (device.getId().compareTo(mSelectedDevice.getId()) == 0) {
                        selectDevice(device);
                        mNewDeviceIdAdded = -1;
                    }
                } else {
                    if (device.getId().compareTo(mNewDeviceIdAdded) == 0) {
                        deviceSelected(device);
                        mNewDeviceIdAdded = -1;
                    }
                }

            }
        }
        Timber.i("<- onGetDevices()" + devices.size() + " device(s) detected");

        // Once false, mbPrimaryUser stays false for the life of this activity.
        if (!isPrimaryUser(devices)) {
            mbPrimaryUser = false;
        }

        // Order matters: the view type is chosen before CheckDevices opens cards and before
        // refresh draws, so all three see the same screen.
        displayDefaultView(!devices.isEmpty());

        CheckDevices();

        refresh(false,false);
        zoomIfNeeded();
        // Cleared last so the state observer resumes its normal updates once this load is fully
        // applied.
        deviceNotification = null;
    }

    /**
     * The intro is triggered only when the current list is empty and exactly one device arrives,
     * e.g. adding the very first watch; a second device does not trigger it.
     */
    private void onFirstDeviceAdded(ArrayList<Device> deviceList) {
        if (devices.isEmpty() && deviceList.size() == 1) {
            Timber.i("First device added");
            showAppIntroWV();
        }
        onGetDevices(deviceList);
    }

    /**
     * Reload handler. Before swapping the list it compares GPS dates per device id and stops a
     * running update state when the new list brings a later date.
     */
    private void onGetDevices(ArrayList<Device> deviceList) {
        mapPresenter.clear();
        theCurrentTime = new Date();
        // Example: old date 10:00, new date 10:02, so before is true and that device's update
        // state is stopped.
        for (Device currentDevice : devices) {
            for (Device newDevice : deviceList) {
                if (Objects.equals(currentDevice.id, newDevice.id)) {
                    if (currentDevice.getGpsDate() != null) {
                        if (currentDevice.getGpsDate().before(newDevice.getGpsDate())) {
                            mapViewModel.stopUpdateStateIfRunning(currentDevice.id);
                        }
                    }
                    break;
                }
            }
        }
        // Get the device list
        devices = deviceList;
        // Keeps running countdowns and resets stopped ones to null; ids that are new get a key
        // here, which longerDownTimer's replace needs.
        devices.forEach(device -> { if (deviceTimers.get(device.id) == null || !deviceTimers.get(device.id).isRunning) deviceTimers.put(device.id, null); });
        Timber.e("updateMultipleView  - onGetDevices called with deviceList size = " + deviceList.size());
        if (devices != null && devices.size() > 0) {
            Timber.e("updateMultipleView  - updateDeviceContacts called");
            DeviceContacts.INSTANCE.updateDeviceContacts(this, devices, () -> {
                Timber.e("updateMultipleView  - updateDeviceContacts callback called");
                runOnUiThread(() -> updateMyDevices(true));
            });
            getSafeZones();
            boolean isSelectedDeviceInDeviceList = false;
            for (Device device : devices) {
                if (mSelectedDevice != null) {
                    if (mSelectedDevice.getId().compareTo(device.getId()) == 0) {
                        isSelectedDeviceInDeviceList = true;
                    }
                }
            }

            // Same rule as in fetchDevices: a selection missing from the new list is dropped and
            // mbJustStarted is raised.
            if (!isSelectedDeviceInDeviceList) {
                if (mSelectedDevice != null) {
                    mbJustStarted = true;
                }
                selectDevice(null);
            }
        } else {
            selectDevice(null);
        }

        // Adjust new selected device
        if (mNewDeviceIdAdded != -1) {
            // Only the pending new device is selected here; a still-present selection is not
            // refreshed to the new object, unlike fetchDevices.
            for (Device device : devices) {
                if (device.getId().compareTo(mNewDeviceIdAdded) == 0) {
                    deviceSelected(device);
                    mNewDeviceIdAdded = -1;
                }
            }
        }

        Timber.i("<- onGetDevices()" + devices.size() + " device(s) detected");

        if (!isPrimaryUser(devices)) {
            mbPrimaryUser = false;
        }

        // refresh(false, false) redraws markers without zooming and without rebuilding the header;
        // zoomIfNeeded zooms on its own afterwards.
        displayDefaultView(!devices.isEmpty());

        CheckDevices();

        // Update view
        refresh(false, false);
        zoomIfNeeded();
    }

    /**
     * Nothing happens on the Welcome view; otherwise the map frames the selected device or, with
     * none selected, everyone.
     */
    private void zoomIfNeeded() {
        if (mapPresenter == null) return;
        if (mCurrentView == ViewType.Welcome) return;
        if (mSelectedDevice == null) {
            mapPresenter.zoomToEveryone(false);
        } else {
            mapPresenter.zoomToDevice(mSelectedDevice);
        }
    }

    /**
     * Unsuccessful responses are ignored; with no invites only the list is rebuilt, while at least
     * one invite switches to the family view.
     */
    private void onGetPendingInvitations(BaseResponse<PendingInvites> response) {
        if (response.isSuccessful()) {
            mPendingInvites = response.getData();
            if (mPendingInvites == null || mPendingInvites.getInvites().isEmpty()) {
                updateDevicesAndInvitesLayout();
            } else {
                OpenFamilyView();
            }
        }

    }

    private void onGetSafeZones(List<SafeZoneV2> safeZoneV2s) {
        // A new list replaces the old one, so zones removed on the server disappear on the next
        // redraw.
        safeZones = new ArrayList<>();
        safeZones.addAll(safeZoneV2s);
        if (CollectionUtils.isNotEmpty(safeZones))
            displaySafeZones();

    }

    /**
     * Caches the settings, hands them to the card, then refreshes the card, treating the device as
     * selected only when its id matches the current selection.
     */
    private void onGetSettings(Device device, DeviceSettingsV2 settings) {
        addDeviceSettings(device.getId(), settings);
        statusCardFragment.onGetSettings(device, settings);
        Timber.i("onGetSettings");
        updateStatusCard(
                this,
                device,
                mSelectedDevice != null && mSelectedDevice.getId().equals(device.getId())
        );
    }


    /**
     * Device Selected
     * @param selectedDevice Device selected to show in the status card
     */
    @Override
    public void deviceSelected(Device selectedDevice) {
        // Null is ignored. The order is zoom, select, card, then header, and zoomToDevice returns
        // early on the Welcome view.
        if (selectedDevice != null) {
            zoomToDevice(selectedDevice);
            selectDevice(selectedDevice);
            displayStatusCard(mSelectedDevice);
            updateMultipleView(mSelectedDevice.getId(), false);

        }
    }

    /**
     * On the map view only the selected device's marker is shown and every other marker is hidden,
     * matched by id.
     */
    private void zoomToDevice(Device selectedDevice) {
        if (mapPresenter == null) return;
        if (mCurrentView == ViewType.Welcome) return;
        for (Device device : devices) {
            if (selectedDevice.getId().compareTo(device.getId()) == 0) {
                mapPresenter.showDevice(device);
            } else {
                mapPresenter.hideDevice(device);
            }
        }
        mapPresenter.zoomToDevice(selectedDevice);
    }

    @Override
    public void longClick(LatLng latLng) {
        return;
    }

    /**
     * Expects mSelectedDevice to be set before the marker callback arrives; the try guards only
     * the id read. It shows the map for that device, reloads its settings and starts a location
     * refresh unless tracking or a refresh is already running.
     */
    @Override
    public void markerClicked() {
        buttonMapChilds.setSelected(false);
        try {
            mLastMultipleViewId = mSelectedDevice.getId();
        } catch (Exception e) {
            Timber.e(e);
        }
        Timber.i("MultipleView, " + mSelectedDevice.getFirstName() + " selected");

        // Clearing hidden devices first lets zoomToDevice decide visibility from the selection
        // alone.
        hiddenDevices.clear();
        zoomToDevice(mSelectedDevice);
        selectDevice(mSelectedDevice);
        Timber.i("ViewType.MapView 2");
        showCurrentView(ViewType.MapView);

        // The cached settings may be null here; the fresh ones fetched below go through
        // onGetSettings.
        DeviceSettingsV2 deviceSettings = getDeviceSettings(mSelectedDevice.getId());
        displayStatusCard(mSelectedDevice);
        updateWatchInfosColors(false, mSelectedDevice, deviceSettings);
        mapPresenter.updateDeviceIcon(mSelectedDevice, deviceSettings);
        Device device = mSelectedDevice;
        // The device is captured in a local so the callback applies settings to the device
        // clicked, even if the selection changes before the response.
        mCompositeDisposable.add(settingsService.getDeviceSettings(mSelectedDevice.id)
                .subscribe(settings -> onGetSettings(device, settings), throwable -> {

                }));
        // A tracking device shows the tracking text instead of starting a refresh.
        if (Boolean.TRUE.equals(statusCardFragment.isTrackingById.get(mSelectedDevice.id))) {
            mDeviceGpsDate.setText(R.string.action_active_start_tracking);
            mDeviceGpsDate.setTextColor(getColor(R.color.active_tracking_start_color));
        } else {
            mDeviceGpsDate.setTextColor(getColor(R.color.updating_location_text_color));
            Timber.i("RefreshingList: %s", mapPresenter.getRefreshingList());
            // The refreshing map is keyed by device id; a missing or false entry starts a refresh
            // and marks it true, and failedById or a Found state sets it back to false.
            if (!Boolean.TRUE.equals(mapPresenter.getRefreshingList().get(mSelectedDevice.id))) {
                Timber.i("%s -->: start new refresh", mSelectedDevice.id);
                Timber.i("-------------------------");
                statusCardFragment.refreshDeviceLocation(mSelectedDevice);
                mapPresenter.setRefreshing(mSelectedDevice.id, true);
            } else {
                Timber.i("%s -->: is already refreshing", mSelectedDevice.id);
            }
        }
    }

    /**
     * Caches the new settings and redraws the card, marking it selected only when the ids match.
     */
    public void onSettingsUpdated(Device device, DeviceSettingsV2 settings) {
        Timber.i("onSettingsUpdated");
        addDeviceSettings(device.getId(), settings);
        updateStatusCard(
                this,
                device,
                mSelectedDevice != null && mSelectedDevice.getId().equals(device.getId()));
    }

    /**
     * Recolours the header circle: green tracking style when the card reports tracking for id,
     * plain selected style for the selected device when tracking is explicitly false.
     * activeTracking is only logged, and a missing circle throws inside the try and is only
     * logged.
     */
    public void startTracking(int id, boolean activeTracking) {
        Timber.i("startTracking: %s", activeTracking);
        try {
            if (Boolean.TRUE.equals(statusCardFragment.isTrackingById.get(id))) {

                mDeviceGpsDate.setText(R.string.action_active_start_tracking);
                mDeviceGpsDate.setTextColor(getColor(R.color.active_tracking_start_color));
                Objects.requireNonNull(devicesList.get(id)).setBackgroundResource(R.drawable.circle_selected_tracking_on);
            } else {
                mDeviceGpsDate.setTextColor(getColor(R.color.updating_location_text_color));
                if (devicesList != null && !devicesList.isEmpty() && mSelectedDevice != null) {
                    if (Boolean.FALSE.equals(statusCardFragment.isTrackingById.get(id))) {
                        Objects.requireNonNull(devicesList.get(mSelectedDevice.id)).setBackgroundResource(R.drawable.circle_selected);
                    }
                }
            }
        } catch (Exception e) {
            Timber.i(e);
        }

    }

    /**
     * Stop tracking for the passed device
     *
     * @param device   Device to stop tracking for
     * @param settings settings to be persisted
     */
    public void stopTracking(Device device, DeviceSettingsV2 settings) {
        // Marks the device as not tracking, shows its address and relative time again, restores
        // the selected circle, then lets the presenter and the card stop tracking.
        Timber.i("stopTracking : %s", device.id);
        statusCardFragment.isTrackingById.put(device.id, false);
        // Reverse geocoding answers through a callback, and runOnUiThread brings the texts back to
        // the main thread; empty parts become "".
        GpsUtil.getAddressFromLocation(this, new GpsUtil.DeviceAddress(), device.getLatitude(), device.getLongitude(),
                address -> runOnUiThread(() -> {
                            mDeviceAddress.setText(!TextUtils.isEmpty(address.getAddress()) ? address.getAddress() : "");
                            mDeviceCity.setText(!TextUtils.isEmpty(address.getCity()) ? address.getCity() : "");
                        }
                )
        );
        // Without a GPS date the text says "just now" instead of a relative time.
        if (device.getGpsDate() != null) {
            mDeviceGpsDate.setText(getREALRelativeTime(device.getGpsDate()));
        } else {
            mDeviceGpsDate.setText(R.string.device_time_just_now);
        }
        mDeviceGpsDate.setTextColor(getColor(R.color.updating_location_text_color));
        // requireNonNull throws when the device has no header circle, so callers depend on the
        // header having been built.
        if (devicesList != null && !devicesList.isEmpty()) {
            Objects.requireNonNull(devicesList.get(device.id)).setBackgroundResource(R.drawable.circle_selected);
        }
        mapPresenter.stopTracking(device, settings);
        statusCardFragment.localStopTracking(device);
    }

    /**
     * Delegates to the presenter, which redraws the marker icon for the device.
     */
    public void resetDeviceIcon(Device device) {
        mapPresenter.resetDeviceIcon(device);
    }

    @Override
    public void locateDevice(Device device) {
    }

    /**
     * Opens the selected device's card, then, for a non-empty list, either shows an uninitialized
     * device's card when no device is initialized or, right after startup with nothing selected,
     * selects the first device.
     */
    private void CheckDevices() {
        if (mSelectedDevice != null && mapPresenter != null) {
            displayStatusCard(mSelectedDevice);
        }

        if (!devices.isEmpty()) {
            Device uninitializedDevice = null;
            boolean atLeastOneInitializedDevice = false;
            for (Device device : devices) {
                if (device.isInitialized()) {
                    atLeastOneInitializedDevice = true;
                } else {
                    // When several devices are uninitialized the last one in list order is kept.
                    uninitializedDevice = device;
                }
            }

            // In this case mbJustStarted is consumed too, so no automatic selection happens on the
            // next run.
            if (!atLeastOneInitializedDevice) {
                // no state initialized
                mbJustStarted = false;
                updateStatusCard(this, uninitializedDevice, false);
                statusCardLayer.openLayer(true);
                setStatusCardHeight(uninitializedDevice, mbStatusCardExpand);
                statusCardFragment.display(uninitializedDevice);
            } else if (mSelectedDevice == null && mbJustStarted) { //Device is selected when just started
                // The first device is chosen by list position, whether or not it is initialized,
                // and the header choice follows its id.
                mbJustStarted = false;
                if (devices.size() >= 1) {
                    selectDevice(devices.get(0));
                    mLastMultipleViewId = mSelectedDevice.getId();
                    displayStatusCard(mSelectedDevice);
                    onGetSettings(mSelectedDevice, getDeviceSettings(mSelectedDevice.id));
                }else{
                    buttonMapChilds.setSelected(false);
                    mLastMultipleViewId = buttonMapChilds.getId();
                }
            }
        }
    }

    /**
     * Sizes and opens the card for selectedDevice, then marks it selected only when it has the
     * same id as mSelectedDevice.
     */
    private void displayStatusCard(Device selectedDevice) {
        setStatusCardHeight(selectedDevice, mbStatusCardExpand);
        statusCardFragment.display(selectedDevice);
        statusCardLayer.openLayer(true);
        updateStatusCard(this, selectedDevice, (mSelectedDevice != null &&
                (selectedDevice != null && mSelectedDevice.getId().compareTo(selectedDevice.getId()) == 0)));
    }


    /**
     * Fills the welcome texts and then loads the user's picture, drawn as a circle; every view is
     * optional, so missing ones are skipped.
     */
    private void onGetUser(User user) {
        if (user != null) {
            TextView textViewWelcome = mLayoutWelcomeAndDevices.findViewById(R.id.TextView_Welcome);
            if (textViewWelcome != null) {
                textViewWelcome.setText(String.format(getString(R.string.add_watch_sub_title), user.getFirstName()));
            }
            TextView textViewFamilyName = mLayoutWelcomeAndDevices.findViewById(R.id.Textview_FamilyName);
            if (textViewFamilyName != null) {
                textViewFamilyName.setText(String.format("%s %s", user.getFirstName(), user.getLastName()));
            }
            TextView textViewEmail = mLayoutWelcomeAndDevices.findViewById(R.id.Textview_Email);
            if (textViewEmail != null) {
                textViewEmail.setText(user.getEmail());
            }

            mCompositeDisposable.add(imageService.getUserOrDefaultPicture(user.id)
                    .subscribe(bitmap -> {
                        ImageView imageUser = mLayoutWelcomeAndDevices.findViewById(R.id.ImageUser);
                        if (imageUser != null) {
                            // The bitmap is wrapped as a circular drawable and shown fit-centre.
                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                            roundedBitmapDrawable.setCircular(true);
                            imageUser.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            imageUser.setImageDrawable(roundedBitmapDrawable);
                        }
                    }, throwable -> {
                    }));
        }
    }

    /**
     * Refreshes menus for hasDevices and picks the view: pending invites force FamilyView, devices
     * while on Welcome move to MapView, no devices force Welcome, and otherwise the current view,
     * such as FamilyView with devices, is kept.
     */
    private void displayDefaultView(boolean hasDevices) {
        Timber.i("displayDefaultView(" + hasDevices + ")");

        // May finish and restart this activity before the rest runs.
        fetchDozeMode();

        // Update navigation menu
        if (navigationView != null) {
            updateNavMenuItemsVisibility(navigationView, hasDevices, devices);
        }

        // Update message center icon
        if (mMenu != null) {
            MenuItem messagingOption = mMenu.findItem(R.id.action_message_center);
            if (messagingOption != null) {
                // The message center icon shows only with devices, and a blank icon takes its
                // place otherwise.
                messagingOption.setVisible(hasDevices);
            }
            MenuItem blankOption = mMenu.findItem(R.id.action_blank_icon);
            if (blankOption != null) {
                blankOption.setVisible(!hasDevices);
            }
        }

        // Change view according pending invitations
        if (mPendingInvites != null && !mPendingInvites.getInvites().isEmpty()) {
            mCurrentView = ViewType.FamilyView;
            Timber.i("ViewType.FamilyView 1");
        } else if (hasDevices && mCurrentView == ViewType.Welcome) {
            Timber.i("ViewType.MapView 4");
            mCurrentView = ViewType.MapView;
        } else if (!hasDevices) {
            Timber.i("ViewType.Welcome 4");
            mCurrentView = ViewType.Welcome;
        }
        showCurrentView(mCurrentView);
    }

    /**
     * Restarts this activity with its own intent when the gap between the background and
     * foreground times exceeds 205000 ms, 3 min 25 s; example: away for 240000 ms means 240000 >
     * 205000, so restart.
     */
    private void fetchDozeMode() {
        // A backgroundTime of 0 means no background time was recorded, so no check runs.
        if (backgroundTime != 0) {
            long dozeTime = foregroundTime - backgroundTime;
            Timber.i("DOZE TIME: %s", dozeTime);
            if (dozeTime > 205000) {
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        }
    }

    private boolean checkLocationPermissions() {
        // True only when both location permissions are held and the user turned the option on;
        // with the option on but permissions missing it asks and returns false, and the answer
        // comes back through onRequestPermissionsResult.
        if (hasPermissions(LOCATION_PERMISSIONS) && preferencesManager.isShowMyLocationEnabled()) {
            return true;
        } else if (preferencesManager.isShowMyLocationEnabled()) {
            requestPermissions(
                    getString(R.string.permission_request_user_location_message, getString(R.string.app_name)),
                    REQ_PERMISSIONS_LOCATIONS,
                    LOCATION_PERMISSIONS);
        }
        // Also false when the option is off, which leaves the user location hidden.
        return false;
    }

    private void showMyLocation(boolean showLocation) {
        // Short-circuit: permissions are only checked, and possibly requested, when showLocation
        // is true.
        boolean activate = showLocation && checkLocationPermissions();
        mapPresenter.setShowUserLocation(activate, false);
    }

    /**
     * Request codes: REQ_PERMISSIONS_LOCATIONS, REQ_PERMISSIONS_CONTACTS, REQ_PERMISSIONS_CALL and
     * POST_NOTIFICATIONS_REQUEST.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Dispatches on request code; unknown codes are ignored.
        switch (requestCode) {
            case REQ_PERMISSIONS_LOCATIONS: {
                // Only the first result is checked, so granting coarse alone is enough; an empty
                // result counts as denied.
                boolean permission = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                showMyLocation(permission);
                break;
            }
            case REQ_PERMISSIONS_CONTACTS: {
                // Ensure all permission granted
                for (int grantResult : grantResults) {
                    // Any denial stops here; an empty grantResults passes the loop and goes on to
                    // add the contact.
                    if (grantResult == PackageManager.PERMISSION_DENIED)
                        return;
                }
                // Resumes with the button and device stored by tryAddContact.
                addContact(mDeviceContactButton, mDeviceContact);
                break;
            }
            case REQ_PERMISSIONS_CALL: {
                // Ensure all permission granted
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED)
                        return;
                }
                // Calls the current selection, which may differ from the device selected when
                // permission was requested.
                makeDirectCallToDevice(mSelectedDevice);
                break;
            }
            case POST_NOTIFICATIONS_REQUEST: {
                // Notifications count as allowed only if every result is granted; then the token
                // is fetched and registered.
                if (grantResults.length > 0) {
                    boolean allow = true;
                    for (int result : grantResults) {
                        allow = allow && (result == PackageManager.PERMISSION_GRANTED);
                    }
                    // FCM SDK (and your app) can post notifications if allowed.
                    if (allow) {
                        FirebaseMessaging.getInstance().getToken()
                                .addOnSuccessListener(this::sendRegistrationToServer)
                                .addOnFailureListener(e -> Timber.e("registerForNotifications failure: %s", e.getMessage()));
                    }
                }
                break;
            }
        }
    }

    @OnClick({R.id.button_AddWatch, R.id.button_add_device})
    @Optional
    public void onAddWatchClicked() {
        AddWatch();
    }


    /**
     * Opens the sign-up page with ACTION_VIEW.
     */
    @OnClick(R.id.button_sign_up)
    @Optional
    public void onSignUpClicked() {
        OpenUrl(getString(R.string.url_sign_up));
    }

    /**
     * Same as the "view device" button, except that true is passed to zoomToEveryone.
     */
    @OnClick(R.id.button_locate_device)
    public void onLocateUser() {
        mapPresenter.zoomToEveryone(true);
    }

    @OnClick(R.id.button_center_map)
    public void onCenterMap() {
        // Guarded like zoomIfNeeded: nothing happens on the Welcome view.
        if (mapPresenter == null) return;
        if (mCurrentView == ViewType.Welcome) return;
        mapPresenter.zoomToEveryone(true);
    }

    @OnClick(R.id.button_satellite_view)
    public void onSatelliteClick() {
        // Toggle satellite view
        boolean isSatelliteEnabled = !preferencesManager.isSatelliteEnabled();
        // The new state is applied to the map before being saved, and the button state is read
        // back from the saved preference.
        if (isSatelliteEnabled)
            mapPresenter.turnOnSatellite();
        else
            mapPresenter.turnOffSatellite();
        preferencesManager.setSatelliteEnabled(isSatelliteEnabled);
        button_satellite_view.setPressed(preferencesManager.isSatelliteEnabled());
        button_satellite_view.setSelected(preferencesManager.isSatelliteEnabled());
    }

    /**
     * Opens the profile for the selected device only; with no selection a connected tap does
     * nothing.
     */
    @OnClick(R.id.Button_Open_DashBoard_layout)
    public void onDashBoardClick() {
        if (NetworkUtil.isAirPlaneMode(this)) {
            showAirPlaneModeDialog();
        } else if (isConnected()) {
            if (mSelectedDevice != null) {
                Intent dashboand = new Intent(this, ChildProfileActivity.class);
                dashboand.putExtra("device", mSelectedDevice);
                startActivity(dashboand);
            }
        } else {
            showNoConnectionDialog(null);
        }
    }

    /**
     * Shows everyone: clears the banner, selection and hidden set, rebuilds with a forced header
     * refresh, shows a default card, and zooms unless on Welcome.
     */
    @OnClick(R.id.button_map_childs)
    public void onMapChilds() {
        locationStatusLayout.setVisibility(View.GONE);
        selectDevice(null);
        mLastMultipleViewId = -1;
        hiddenDevices.clear();
        refresh(true,true);
        OpenStatusCard();
        if (mapPresenter == null) return;
        if (mCurrentView == ViewType.Welcome) return;
        mapPresenter.zoomToEveryone(true);
    }

    @Override
    public void logoutConfirmed() {
        logout();
    }

    @Override
    public void logoutCancelled() {

    }

    /**
     * Picks Normal or Small from bExtended, except that an uninitialized device always gets
     * Default with height 0, then applies the size and opens the layer.
     */
    private void setStatusCardHeight(Device device, boolean bExtended) {
        ViewGroup.LayoutParams params = statusCardLayer.getLayoutParams();
        // Example: bExtended true with an initialized device gives Normal, read from
        // sliding_normal_layer_height.
        StatusCardHeight height = bExtended ? StatusCardHeight.Normal : StatusCardHeight.Small;

        if (device != null && !device.isInitialized()) {
            height = StatusCardHeight.Default;
        }

        switch (height) {
            case Default:
                params.height = 0;
                break;
            case Normal:
                params.height = (int) getResources().getDimension(R.dimen.sliding_normal_layer_height);
                break;
            case Small:
                params.height = (int) getResources().getDimension(R.dimen.sliding_small_layer_height);
                break;
        }

        statusCardLayer.setLayoutParams(params);
        statusCardLayer.openLayer(true);
        statusCardFragment.displayExpandedCard(bExtended);
    }

    /**
     * Full redraw: clears the map, re-adds safe zones, optionally refreshes the user location,
     * then draws devices, the header and the card and runs any pending dashboard command; with no
     * devices only safe zones are redrawn.
     */
    private void refresh(boolean zoomOnDevice, boolean forceSelectedDeviceLocationUpdate) {
        Timber.i("refresh(), Map Ready=%s", mbMapReady);
        mapPresenter.clear();
        if (CollectionUtils.isNotEmpty(safeZones)) {
            displaySafeZones();
        }
        // The user location is re-applied only on zooming refreshes.
        if (zoomOnDevice) {
            showMyLocation(preferencesManager.isShowMyLocationEnabled());
        }

        if (CollectionUtils.isNotEmpty(devices)) {
            displayDevices(zoomOnDevice);
            // forceSelectedDeviceLocationUpdate becomes updateMultipleView's bRefreshDevices,
            // deciding whether the header is rebuilt or only restyled.
            updateMultipleView(mLastMultipleViewId, forceSelectedDeviceLocationUpdate);
            if (mSelectedDevice != null) {
                displayStatusCard(mSelectedDevice);

            } else {
                mLayout_Infos_Watch.setVisibility(View.GONE);
                OpenStatusCard();
            }

            // Runs after the device views exist; the command is consumed on first use.
            HandleDashboardCommand(this);
        } else {
            Timber.i("refresh(): no device.");
        }


    }

    /**
     * Flips one marker's visibility based on hiddenDevices and dims or restores the view v.
     */
    private void toggleDevice(View v, Device device) {
        if (hiddenDevices.contains(device.getId())) {
            // Show marker
            showDevice(v, device);
        } else {
            // Hide marker
            hideDevice(v, device);
        }
    }

    /**
     * Hiding the selected device also clears the selection, so the card does not stay on a hidden
     * device.
     */
    private void hideDevice(View v, Device device) {
        // Change view
        v.setAlpha(.5f);

        mapPresenter.hideDevice(device);
        hiddenDevices.add(device.getId());

        if (mSelectedDevice != null && device.getId().equals(mSelectedDevice.getId()))
            selectDevice(null);
    }

    /**
     * Showing one device clears any selection of a different device, returning to the all-devices
     * state.
     */
    private void showDevice(View v, Device device) {
        // Change view
        v.setAlpha(1f);

        mapPresenter.showDevice(device);
        hiddenDevices.remove(device.getId());

        if (mSelectedDevice != null && !device.getId().equals(mSelectedDevice.getId()))
            selectDevice(null);
    }

    /**
     * Disabled zones are skipped.
     */
    private void displaySafeZones() {
        for (SafeZoneV2 safeZone : safeZones) {
            if (safeZone.isEnabled())
                mapPresenter.addSafeZone(safeZone);
        }
    }

    /**
     * Wires the info window adapter and the wrapper layout to the map, swaps in the real
     * presenter, then draws devices that are already known or fetches them when none are.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        Timber.i("-> onMapReady()");
        buildCustomInfoWindow();
        googleMap.setInfoWindowAdapter(customInfoWindow);
        mLayoutMapView.init(googleMap);

        // From here every mapPresenter call reaches the real map.
        mapPresenter = new GoogleMapsMapPresenter(this, googleMap, imageService, customInfoWindow,  this);

        mbMapReady = true;
        statusCardFragment.showStatusCard();

        // Display devices
        Timber.i("onMapReady() %d device(s) detected.", devices != null ? devices.size() : 0);

        // With no devices known yet, a fetch is started and its cached result goes to
        // onGetDevices.
        if (devices == null || devices.size() == 0) {
            // Ensure devices has been fetched
            Timber.e("updateMultipleView  - getDeviceListWithSettingsObservable called onMapReady()");
            mCompositeDisposable.add(deviceService.getDeviceListWithSettingsObservable(this, true)
                    .subscribe(x -> onGetDevices(deviceService.getDeviceList()), throwable -> {

                    }));
        } else {
            displayDevices(true);
            zoomIfNeeded();
        }

        // Set button level
        if (preferencesManager.isSatelliteEnabled())
            mapPresenter.turnOnSatellite();
        // The satellite button shows the saved preference even when satellite mode is off.
        button_satellite_view.setPressed(preferencesManager.isSatelliteEnabled());
    }


    /**
     * Adds or updates one marker per device; the selected device gets alpha 1 and all others 0. On
     * first loading each picture is also fetched and the marker redrawn with it, and hidden
     * devices are hidden again afterwards.
     */
    private void displayDevices(boolean bFirstLoading) {
        for (Device device : devices) {
            float markerAlpha = (mSelectedDevice != null
                    && device != null && mSelectedDevice.getId().equals(device.getId())) ? 1 : 0;
            // Devices with a null id get no marker but still enter the picture and visibility
            // steps below.
            if (device.id != null)
                mapPresenter.addOrUpdateDevice(device, null,markerAlpha,isDeviceSelected(device.id));

            if (bFirstLoading) {
                // A final copy is needed because the lambda captures it.
                float finalMarkerAlpha = markerAlpha;
                mCompositeDisposable.add(imageService.getDevicePicture(device.getId())
                        .subscribe(bitmap -> onChildImage(device.getId(), bitmap, finalMarkerAlpha), throwable -> {

                        }));
            }


            // restore visibility
            if (hiddenDevices.contains(device.getId())) {
                mapPresenter.hideDevice(device);
            }
        }
    }

    /**
     * Rebuilds the list and settings from device-settings pairs, reselects by id, refetches safe
     * zones, zooms and reloads settings for the selection, then redraws with a forced header
     * rebuild.
     */
    private void handleOnDevicesUpdated(List<DeviceWithV2Settings> devices) {
        this.devices = new ArrayList<>();
        for (DeviceWithV2Settings d : devices) {
            this.devices.add(d.getDevice());
            addDeviceSettings(d.getDevice().id, d.getSettings());
        }
        Timber.i("handleOnDevicesUpdated(): " + this.devices.size() + " device(s) detected");

        theCurrentTime = new Date();

        // Zones are emptied before the async fetch, so the refresh below draws none until
        // onGetSafeZones redraws them.
        safeZones = new ArrayList<>();
        if (this.devices != null && !this.devices.isEmpty()) {
            mCompositeDisposable.add(safeZoneServiceV2.getSafeZoneList()
                    .subscribe(response -> onGetSafeZones(response.getData()), error -> {
                    }));

        }

        // The selection is moved to the fresh object with the same id; if the id is gone, the old
        // object stays selected.
        if (mSelectedDevice != null) {
            for (Device device : this.devices) {
                if (device.getId().compareTo(mSelectedDevice.getId()) == 0) {
                    selectDevice(device);
                }
            }
            mapPresenter.zoomToDevice(mSelectedDevice);
            onGetSettings(mSelectedDevice, getDeviceSettings(mSelectedDevice.id));
        }

        displayDefaultView(!this.devices.isEmpty());

        CheckDevices();

        refresh(true,true);
        OpenStatusCard();
    }

    /**
     * Linear search by id with unboxing; returns null when no device matches.
     */
    private Device findDevice(int id) {
        for (Device device : devices) {
            if (id == device.getId()) {
                return device;
            }
        }
        return null;
    }

    /**
     * Clears the pending devices map.
     */
    private void resetRefresh() {
        devicesPending.clear();
    }

    private void registerForNotifications() {
        // Android 13 (API 33) and newer need the runtime POST_NOTIFICATIONS grant, with a
        // rationale dialog after an earlier denial; older versions go straight to the token.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                // Only need to ask explicitly for API 33+
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.POST_NOTIFICATIONS)) {
                    // Explain why we need it if the user has deny it previously.
                    RequestPermissionDialog.explain(
                            getString(R.string.permission_to_post_notifications, getString(R.string.app_name_short)),
                            () -> ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.POST_NOTIFICATIONS},
                                    POST_NOTIFICATIONS_REQUEST)
                    ).show(getSupportFragmentManager(), "REQ_PERM_DIALOG");
                } else {
                    // request for permission
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            POST_NOTIFICATIONS_REQUEST);
                }
            } else {
                // FCM SDK (and your app) can post notifications.
                FirebaseMessaging.getInstance().getToken()
                        .addOnSuccessListener(token -> {
                            Timber.i("registerForNotifications get token.");
                            sendRegistrationToServer(token);
                        })
                        .addOnFailureListener(e -> Timber.e("registerForNotifications failure: %s", e.getMessage()));
            }
        } else {
            // Just proceed for API < 33
            FirebaseMessaging.getInstance().getToken()
                    .addOnSuccessListener(token -> {
                        Timber.i("registerForNotifications get token.");
                        sendRegistrationToServer(token);
                    })
                    .addOnFailureListener(e -> Timber.e("registerForNotifications failure: %s", e.getMessage()));
        }
    }

    /**
     * Registers the token for the current session and package, and records the outcome in default
     * shared preferences: true plus a "registrationComplete" local broadcast on success, false for
     * an unsuccessful response, an error or an exception before the request.
     */
    private void sendRegistrationToServer(String token) {
        Timber.i("sendRegistrationToServer()");
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            // An exception here, such as having no session, falls to the catch below, which stores
            // false.
            String at = sessionManager.current().getAccessToken();
            mCompositeDisposable.add(
                    userService.setFcm(at, token, pInfo.packageName)
                            .subscribe(response -> {
                                if (response.isSuccessful()) {
                                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putBoolean("sentTokenToServer", true).apply();
                                    Intent registrationComplete = new Intent("registrationComplete");
                                    LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
                                } else {
                                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    Timber.e("sendRegistrationToServer error");
                                    editor.putBoolean("sentTokenToServer", false).apply();
                                }
                            }, throwable -> {
                                Timber.e("sendRegistrationToServer Failed: %s", throwable.getMessage());
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putBoolean("sentTokenToServer", false).apply();
                            })
            );

        } catch (Exception e) {
            Timber.e("sendRegistrationToServer Failed: %s", e.getMessage());
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("sentTokenToServer", false).apply();
        }
    }

    /**
     * Drawer actions; the network screens check airplane mode and connectivity first.
     * HandleDashboardCommand handles most of the same ids.
     */
    private void handleNavigationItemSelected(MenuItem item) {
        // Handle menu item selection
        int id = item.getItemId();
        Timber.tag("MapActivity").i("handle Navigation Item Selected");
        switch (id) {
            // Returns to the map: closes the drawer, zooms to everyone unless on Welcome, clears
            // hidden devices only when a device is selected, then redraws.
            case R.id.navigation_item_map: {
                // Close navigation view
                drawerLayout.closeDrawers();
                // If Welcome View do not center everyone
                if (mapPresenter != null && mCurrentView != ViewType.Welcome)
                    mapPresenter.zoomToEveryone(false);
                // Show every devices
                if (mSelectedDevice != null)
                    hiddenDevices.clear();
                // Update view
                Timber.i("ViewType.MapView 8");
                showCurrentView(ViewType.MapView);
                refresh(true,true);
                OpenStatusCard();
                break;
            }
            case R.id.navigation_item_message: {
                if (NetworkUtil.isAirPlaneMode(this)) {
                    showAirPlaneModeDialog();
                } else if (isConnected()) {
                    Intent i = new Intent(this, TokkActivity.class);
                    // Devices go as a Device array because the extra is Serializable.
                    i.putExtra("com.ralsato.service.extra.devices", (Serializable) devices.toArray(new Device[devices.size()]));
                    startActivity(i);
                } else {
                    showNoConnectionDialog(null);
                }
                break;
            }
            case R.id.navigation_item_devices:
                drawerLayout.closeDrawers();
                OpenFamilyView();
                break;
            case R.id.navigation_item_safe_zones:
                if (NetworkUtil.isAirPlaneMode(this)) {
                    showAirPlaneModeDialog();
                } else if (isConnected()) {
                    Intent i = new Intent(this, SafeZoneActivity.class);
                    startActivity(i);
                } else {
                    showNoConnectionDialog(null);
                }
                break;
            case R.id.navigation_item_plans: {
                Uri uri = Uri.parse(getString(R.string.url_plans));
                Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(openUrlIntent);
                Timber.tag("ParentPortal").i("Parent portal click");
                break;
            }
            case R.id.navigation_item_leaderboard:
                OpenLeaderBoard();
                break;
            case R.id.navigation_item_contacts: {
                OpenContacts();
                break;
            }
            case R.id.navigation_item_daily_planner: {
                if (NetworkUtil.isAirPlaneMode(this)) {
                    showAirPlaneModeDialog();
                } else if (isConnected()) {
                    Intent i = new Intent(this, DailyPlannerActivity.class);
                    startActivity(i);
                } else {
                    showNoConnectionDialog(null);
                }
                break;
            }
            case R.id.navigation_item_settings: {
                Intent i = new Intent(this, AppSettingsActivity.class);
                startActivity(i);
                break;
            }
            case R.id.navigation_item_support: {
                if (NetworkUtil.isAirPlaneMode(this)) {
                    showAirPlaneModeDialog();
                } else if (isConnected()) {
                    Intent i = new Intent(this, SupportActivity.class);
                    startActivity(i);
                } else {
                    showNoConnectionDialog(null);
                }
                break;
            }
            // The primary-user flag is saved before opening the account screen.
            case R.id.navigation_item_my_account: {
                // Save value
                preferencesManager.setPrimaryUser(mbPrimaryUser);

                // Go to account
                Intent i = new Intent(this, EditProfileActivity.class);
                i.putExtra("com.ralsato.service.extra.devices", (Serializable) devices.toArray(new Device[devices.size()]));
                startActivity(i);
                break;
            }
            case R.id.navigation_item_notifications:
                OpenNotifications();
                break;

            // Last case; confirmation returns through logoutConfirmed or logoutCancelled.
            case R.id.navigation_item_logout:
                LogoutConfirmationDialogFragment.confirm().show(MapActivity.this.getSupportFragmentManager(), "LOGOUT_CONF_DLG");
        }

    }

    /**
     * With nothing selected, shows the first initialized device's card without selecting it; when
     * something is selected, nothing happens.
     */
    private void OpenStatusCard() {
        if (devices != null) {
            for (Device device : devices) {
                if (device.isInitialized()) {
                    if (mSelectedDevice == null) {
                        displayStatusCard(device);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Calls the server logout with a bearer token and clears the selection, cached devices,
     * session and notifications only when that call succeeds; the jump to WelcomeActivity and
     * finish happen right away without waiting for it.
     */
    private void logout() {
        String at = sessionManager.current().getAccessToken();
        mCompositeDisposable.add(accountService.logout("Bearer " + at)
                .subscribe(response -> {
                    selectDevice(null);
                    deviceService.clearListDevices();
                    sessionManager.destroy();
                    preferencesManager.setLastTimeAppNotificationsChecking(0);
                    mAppNotificationsView.deleteAll();
                }, throwable -> {
                    Timber.e("Unable to destroy session.");
                }));

        Intent startMain = new Intent(this, WelcomeActivity.class);
        // CLEAR_TOP with NEW_TASK removes activities above an existing WelcomeActivity instance
        // before it is shown.
        startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        finish();
    }

    /**
     * Switches the visible layouts for mode. Welcome and FamilyView reload the user, MapView with
     * devices may open the intro page, and mCurrentView is updated only at the end.
     */
    private void showCurrentView(ViewType mode) {
        Timber.i("ShowCurrentView(" + mode + ")");

        boolean bShowMap = false;
        boolean bShowWelcomeLayout = false;
        boolean bShowFamilyView = false;
        switch (mode) {
            case Welcome:
                bShowWelcomeLayout = true;
                // Update some view

                getUser_2();
                // Welcome hides the device list and the add-watch image.
                break;
            case MapView:
                bShowMap = true;
                Timber.i("showAppIntroWV test");
                // showAppIntroWV itself enforces once-only through its preference flag.
                if (!devices.isEmpty()) {
                    Timber.i("First launch with devices");
                    showAppIntroWV();
                }
                break;
            case FamilyView:
                bShowFamilyView = true;
                // The device list is padded by the navigation bar height so its last items stay
                // above the system bar.
                mLayoutDevices.setPadding(0, 0, 0, AppUtils.getNavigationBarHeight(getBaseContext()));

                getUser_2();
                break;
        }
        // Activate correct layout
        mLayoutMapView.setVisibility(bShowMap ? View.VISIBLE : View.GONE);
        //Padding on mapview container
        mLayoutWelcomeAndDevices.setPadding(0, AppUtils.getStatusBarHeight(getBaseContext()), 0, 0);
        // The shared container is shown for both Welcome and FamilyView, and its inner layouts
        // decide which of the two appears.
        mLayoutWelcomeAndDevices.setVisibility(bShowWelcomeLayout || bShowFamilyView ? View.VISIBLE : View.GONE);
        mLayoutWelcomeAndDevices.invalidate();
        ImageView imageView_AddWatch = mLayoutWelcomeAndDevices.findViewById(R.id.ImageView_AddWatch);
        // The progress layout is hidden on every view change.
        mLayoutProgress.setVisibility(View.GONE);
        if (bShowWelcomeLayout) {
            mLayoutWelcomeInfos.setVisibility(View.VISIBLE);
            mLayoutDevices.setVisibility(View.GONE);
            if (imageView_AddWatch != null)
                imageView_AddWatch.setVisibility(View.GONE);
        } else if (bShowFamilyView) {
            mLayoutWelcomeInfos.setVisibility(View.GONE);
            mLayoutDevices.setVisibility(View.VISIBLE);
            if (imageView_AddWatch != null)
                imageView_AddWatch.setVisibility(FlavourUtil.isCosmoApp() || FlavourUtil.isUKidApp() ? View.GONE : View.VISIBLE);

        }

        // The info window handler is built once and shared with the map. Its actions go to the
        // status card fragment.
        buildCustomInfoWindow();
        // Assigned after the layouts switch, so calls inside this method still see the previous
        // view.
        mCurrentView = mode;


    }

    /**
     * Builds the info window once; its CALL, MESSAGING and LOCATION_HISTORY actions are passed to
     * the status card fragment, the last one toggling turbo mode on the marker.
     */
    private void buildCustomInfoWindow() {
        if (customInfoWindow != null) return;
        customInfoWindow = new CustomInfoWindow(this,mLayoutMapView, (marker,action) -> {
            switch (action) {
                case CALL:
                    statusCardFragment.makeDirectCallToDevice();
                    break;
                case MESSAGING:
                    statusCardFragment.handleMessaging();
                    break;
                case LOCATION_HISTORY:
                    statusCardFragment.toggleTurboMode(marker);
                    break;
            }
        }){};
    }

    /**
     * A non-null body counts as accepted: invites are reset and fetched again, devices are
     * reloaded, and the map is shown.
     */
    private void onInviteAccepted(ResponseBody response) {
        if (response != null) {
            // Force to reload
            mPendingInvites = null;
            mCompositeDisposable.add(deviceService.getDeviceListObservable(true)
                    .subscribe(this::onGetDevices, throwable -> {

                    }));
            // Check for new invites
            getPendingInvites();
            Timber.i("ViewType.MapView 5");
            showCurrentView(ViewType.MapView);
        } else {
            Toast.makeText(this, R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns a frame of background's size and config: overlay is scaled to 90% and centred, then
     * background is drawn on top. Example: a 100x100 frame gets a 90x90 overlay at (5, 5).
     */
    private Bitmap mergeBitmap(Bitmap background, Bitmap overlay) {
        // set Bitmap, Width, Height for combines bitmap
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), background.getConfig());
        Canvas canvas = new Canvas(result);

        // resize overlay bitmap
        overlay = Bitmap.createScaledBitmap(overlay, (int) (background.getWidth() * 0.9), (int) (background.getHeight() * 0.9), true);

        // draw the resized overlay centered
        canvas.drawBitmap(overlay, result.getWidth() / 2f - overlay.getWidth() / 2f, result.getHeight() / 2f - overlay.getHeight() / 2f, null);

        // draw the background frame on top
        canvas.drawBitmap(background, new Matrix(), null);
        return result;
    }

    /**
     * Redraws markers with picture loading, optionally rebuilds the family list, updates the
     * header with the same flag, and then shows the card for the selection or a default one.
     */
    private void updateMyDevices(boolean setDeviceView) {
        displayDevices(true);

        if (setDeviceView) {
            updateDevicesAndInvitesLayout();
        }

        // update multi device view
        updateMultipleView(mLastMultipleViewId, setDeviceView);

        // update status card
        if (mSelectedDevice != null) {
            displayStatusCard(mSelectedDevice);
        } else {
            mLayout_Infos_Watch.setVisibility(View.GONE);
            OpenStatusCard();
        }
    }

    /**
     * Rebuilds the family list from scratch: one row per device that opens it on the map, then one
     * row per pending invitation with an accept button, and finally sets guardian row visibility.
     */
    private void updateDevicesAndInvitesLayout() {
        Timber.i("updateDevicesAndInvitesLayout(). %d device(s) detected.", devices != null ? devices.size() : 0);
        // Clear list
        LinearLayout linearLayout_Children = mLayoutDevices.findViewById(R.id.device_container);
        linearLayout_Children.removeAllViewsInLayout();

        View child;

        for (Device device : devices) {
            // Inflate view
            child = getLayoutInflater().inflate(R.layout.item_device, linearLayout_Children, false);

            // Complete infos
            populateDevice(child, device);

            // Add listener
            child.setOnClickListener(v -> {
                // A tap closes the drawer, shows every device, selects this one and switches to
                // the map with a zooming refresh that does not rebuild the header.
                drawerLayout.closeDrawers();

                // Show all
                hiddenDevices.clear();

                // If Welcome View do not center everyone
                if (mapPresenter != null && mCurrentView != ViewType.Welcome)
                    mapPresenter.zoomToEveryone(false);

                // Select device
                selectDevice(device);
                mLastMultipleViewId = mSelectedDevice.getId();

                // Change view (show map)
                Timber.i("ViewType.MapView 6");
                showCurrentView(ViewType.MapView);

                // Refresh data
                refresh(true,false);
            });

            // Add view
            linearLayout_Children.addView(child);
        }

        linearLayout_Children.requestLayout();
        linearLayout_Children.invalidate();

        // Adding pending user invitations
        if (mPendingInvites != null) {
            for (Invitation invitation : mPendingInvites.getInvites()) {
                // Concatenate child names
                StringBuilder sb = new StringBuilder();
                // Child first names are joined with ", ", e.g. two children give "Name1, Name2".
                for (com.ralsato.framework.model.contact.User user : invitation.getChildInfo()) {
                    if (sb.length() == 0) {
                        sb.append(user.getFirstName());
                    } else {
                        sb.append(", ").append(user.getFirstName());
                    }
                }

                // Inflate view
                child = getLayoutInflater().inflate(R.layout.item_invite, linearLayout_Children, false);

                // Fill up
                TextView textView_Header = child.findViewById(R.id.invite_header);
                textView_Header.setText(getString(R.string.invite_pending_header, invitation.getUser().getFirstName(), invitation.getUser().getLastName()));
                TextView textView_Children = child.findViewById(R.id.name);
                textView_Children.setText(sb.toString());
                // Accepting asks for confirmation first; confirmed invites are accepted with the
                // white label id, and the response goes to onInviteAccepted.
                child.findViewById(R.id.accept).setOnClickListener(v -> {
                    new AlertDialog.Builder(MapActivity.this)
                            .setMessage(R.string.contact_guardian_accept)
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.confirm, (dialog, which) -> {
                                // Accept invite
                                mCompositeDisposable.add(contactService
                                        .acceptInvite(invitation.getId(), getResources().getInteger(R.integer.white_label_id))
                                        .subscribe(this::onInviteAccepted, throwable -> Toast.makeText(this, R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show()));
                            })
                            .show();
                });

                linearLayout_Children.addView(child);
            }
        }

        // Update guardians ui
        LinearLayout linearLayout_Guardians = mLayoutDevices.findViewById(R.id.Layout_GuardiansContacts);
        // The guardians row is always hidden for two flavours and otherwise shown only for primary
        // users.
        if (linearLayout_Guardians != null) {
            if (FlavourUtil.isCosmoApp() || FlavourUtil.isUKidApp()) {
                linearLayout_Guardians.setVisibility(View.GONE);
            } else {
                linearLayout_Guardians.setVisibility(mbPrimaryUser ? View.VISIBLE : View.GONE);

            }
        }
    }

    /**
     * Redraws every device with the given id using the fetched picture and the alpha chosen in
     * displayDevices.
     */
    private void onChildImage(int deviceId, Bitmap bitmap, float markerAlpha) {
        for (Device device : devices) {
            if (device.id == deviceId) {
                 mapPresenter.addOrUpdateDevice(device, bitmap , markerAlpha , isDeviceSelected(deviceId));
            }
        }
    }

    /**
     * Null hides the info panel, and for isCosmoApp also the layer. Otherwise it selects the
     * device when isSelected, passes the cached and possibly null settings to the card, sets
     * visibility, and refreshes the watch texts.
     */
    private void updateStatusCard(Context context, Device selectedDevice, boolean isSelected) {
        if (selectedDevice == null) {
            mLayout_Infos_Watch.setVisibility(View.GONE);
            if (FlavourUtil.isCosmoApp()) {
                statusCardLayer.setVisibility(View.GONE);
            }
            return;
        }
        if (isSelected) selectDevice(selectedDevice);

        Timber.i("updateStatusCard(" + isSelected + ")");

        // complete infos
        DeviceSettingsV2 settings = mapSettings.get(selectedDevice.id);
        // Exceptions from the fragment are only logged, so the visibility updates below still run.
        try {
            statusCardFragment.displayButtonsSelected(isSelected, selectedDevice, settings);
        } catch (Exception e) {
            Timber.i(e);
        }
        llDevicesHeaderList.setVisibility(View.VISIBLE);
        mLayout_Infos_Watch.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        if (FlavourUtil.isCosmoApp()) {
            statusCardLayer.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }
        // The view-device button appears only for device types that Device.isCosmoPhone accepts.
        buttonViewDevice.setVisibility(Device.isCosmoPhone(selectedDevice.getType()) ? View.VISIBLE : View.GONE);

        updateWatchInfos(context, selectedDevice, settings);
    }


    /**
     * Adds the device as a phone contact, with its cached picture when present, on a single
     * background thread behind a blocking progress dialog; the result is posted back to the main
     * thread.
     */
    private void addContact(View button, Device device) {
        if (device == null) {
            return;
        }
        ShowProgress(true);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            Bitmap bitmapDevice = imageService.getCachedDevicePicture(device.id);
            byte[] imageBytes = (bitmapDevice != null) ? BitmapUtil.bitmapToByteArray(bitmapDevice) : null;
            boolean result = ContactUtil.addContact(this, device.getFirstName(), device.getLastName(), device.getGsmNumber(), imageBytes);

            // Success hides the add button and refreshes contacts before rebuilding the device
            // views; failure keeps the button visible and shows a toast.
            handler.post(() -> {
                ShowProgress(false);
                if (result) {
                    button.setVisibility(View.GONE);
                    DeviceContacts.INSTANCE.updateDeviceContacts(this, devices, () -> runOnUiThread(() -> {
                        updateMyDevices(true);
                        Toast.makeText(this, R.string.setup_complete_contact_added, Toast.LENGTH_SHORT).show();
                    }));
                } else {
                    button.setVisibility(View.VISIBLE);
                    Toast.makeText(this, R.string.setup_complete_contact_added_failed, Toast.LENGTH_SHORT).show();
                }
            });
        });
    }


    /**
     * Fills one family row: name, battery text and icon, last update time, reverse-geocoded
     * address, national phone format and picture.
     */
    private void populateDevice(View mainView, final Device device) {
        if (mainView == null) {
            return;
        }
        TextView textView_Name = mainView.findViewById(R.id.device_name);
        textView_Name.setText(getString(R.string.family_view_watch_child_name, device.getFirstName()));


        // Update battery level
        TextView textView_BatteryPercentage = mainView.findViewById(R.id.device_battery_level);

        String textDotBat = getString(R.string.device_battery_level, device.getBatteryLevel());
        textView_BatteryPercentage.setText(device.isShutdown() ? getString(R.string.device_is_offline) : textDotBat);

        ImageView imageView_BatteryIndicator = mainView.findViewById(R.id.device_battery_indicator);
        if (imageView_BatteryIndicator != null) {
            // Battery icon bands: shut down or under 25 is low, 25 to 49, 50 to 74, 75 to 99, and
            // 100 or more is full; e.g. 60 picks ic_battery_50.
            if (device.isShutdown() || device.getBatteryLevel() < 25) {
                imageView_BatteryIndicator.setImageResource(R.drawable.ic_battery_low);
            } else if (device.getBatteryLevel() < 50) {
                imageView_BatteryIndicator.setImageResource(R.drawable.ic_battery_25);
            } else if (device.getBatteryLevel() < 75) {
                imageView_BatteryIndicator.setImageResource(R.drawable.ic_battery_50);
            } else if (device.getBatteryLevel() < 100) {
                imageView_BatteryIndicator.setImageResource(R.drawable.ic_battery_75);
            } else {
                imageView_BatteryIndicator.setImageResource(R.drawable.ic_battery_full);
            }
        }

        TextView textView_LastUpdate = mainView.findViewById(R.id.device_last_update);
        SpannableString content;
        // isCosmoApp and isUKidApp show a calendar date; other flavours show an underlined
        // relative time measured from theCurrentTime.
        if (device.getGpsDate() != null) {
            if (FlavourUtil.isCosmoApp()) {
                content = new SpannableString(getRelativeTimeCosmo(device.getGpsDate()));
            } else if (FlavourUtil.isUKidApp()) {
                content = new SpannableString(getRelativeTimeUkid(device.getGpsDate()));
            } else {
                content = new SpannableString(getRelativeTime(device.getGpsDate()));
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            }


            textView_LastUpdate.setText(content);
        } else {
            textView_LastUpdate.setText("");
        }

        TextView textView_Address = mainView.findViewById(R.id.device_last_address);
        GpsUtil.getAddressFromLocation(this, new GpsUtil.DeviceAddress(), device.getLatitude(), device.getLongitude(),
                address -> {
                    // The three flavours join address and city with ", "; others put them on two
                    // lines. Missing parts become empty strings.
                    String formatedString = FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp() ?
                            String.format("%s, %s",
                                    !TextUtils.isEmpty(address.getAddress()) ? address.getAddress() : "",
                                    !TextUtils.isEmpty(address.getCity()) ? address.getCity() : ""
                            )
                            : String.format("%s\n%s",
                            !TextUtils.isEmpty(address.getAddress()) ? address.getAddress() : "",
                            !TextUtils.isEmpty(address.getCity()) ? address.getCity() : ""
                    );

                    runOnUiThread(() -> {
                        if (textView_Address != null) {
                            textView_Address.setText(formatedString);
                        }
                    });
                }
        );

        // Any parsing or formatting failure is logged and leaves the number empty.
        TextView textView_PhoneNumber = mainView.findViewById(R.id.device_phone_number);
        String phoneNumber = "";
        if (!TextUtils.isEmpty(device.getGsmNumber())) {
            try {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                phoneNumber = phoneUtil.format(
                        PhoneText.getPhoneNumber(device.getGsmNumber()),
                        PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        textView_PhoneNumber.setText(phoneNumber);

        mCompositeDisposable.add(imageService.getDevicePicture(device.getId())
                .subscribe(bitmap -> populateDeviceImage(bitmap, mainView, device), throwable -> {

                }));
    }

    /**
     * Runs after the picture load; without a bitmap nothing changes, so the contact buttons stay
     * in their layout state.
     */
    private void populateDeviceImage(Bitmap bitmap, View mainView, Device device) {
        View layout_Buttons = mainView.findViewById(R.id.layout_phone_contact);
        ImageView imageView = mainView.findViewById(R.id.device_photo);
        imageView.setTag(device.getId());
        if (bitmap != null) {
            Bitmap background;
            Bitmap merged;
            // The "es" language picks localized frames; guest devices get the guardian frame and
            // others the primary frame.
            if (preferencesManager.getSelectedLanguage().equalsIgnoreCase("es")) {
                background = !device.isGuest() ? BitmapFactory.decodeResource(getResources(), R.drawable.device_circle_primary_es) : BitmapFactory.decodeResource(getResources(), R.drawable.device_circle_guardian_es);
                merged = mergeBitmap(background, bitmap);
            } else {
                background = !device.isGuest() ? BitmapFactory.decodeResource(getResources(), R.drawable.device_circle_primary) : BitmapFactory.decodeResource(getResources(), R.drawable.device_circle_guardian);
                merged = mergeBitmap(background, bitmap);
            }

            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), merged);
            roundedBitmapDrawable.setCircular(true);
            imageView.setImageDrawable(roundedBitmapDrawable);


            if (layout_Buttons != null) {
                layout_Buttons.setVisibility(View.VISIBLE);
            }

            // Setup the button to save contact
            Button button = mainView.findViewById(R.id.addToContactButton);
            if (button != null) {
                button.setOnClickListener(v -> tryAddContact(button, device));

                // Whether a contact already exists is checked only in the family view.
                if (mCurrentView == ViewType.FamilyView) {
                    checkContactButtonVisibility(button, device);
                }
            }
        }
    }

    /**
     * False when nothing is selected; otherwise compares the ids with equals.
     */
    private boolean isDeviceSelected(int deviceId) {
        return mSelectedDevice != null && mSelectedDevice.getId().equals(deviceId);
    }

    private void dismissCurrentPopupWindow() {
        if (mCurrentPopupWindow != null) {
            mCurrentPopupWindow.dismiss();
            mCurrentPopupWindow = null;
        }
    }


    /**
     * Without the call permission, or with no device, it goes to the permission request; the
     * request does nothing when permission is already granted. With both, the call starts right
     * away.
     */
    private void makeDirectCallToDevice(Device device) {
        if (ContextCompat.checkSelfPermission(MapActivity.this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED || device == null) {
            try {
                requestCallPermission();
            } catch (Exception e) {
                Timber.e(e);
            }
        } else {
            PhoneCallUtil.startCall(this, device.getGsmNumber(), true);
        }

    }

    /**
     * A prior denial shows a rationale dialog first; either way the answer arrives through
     * REQ_PERMISSIONS_CALL and calls the current selection.
     */
    private void requestCallPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                // Explain why we need it if the user has deny it previously.
                RequestPermissionDialog.explain(
                        getString(R.string.status_card_call_phone_message),
                        new RequestPermissionDialog.Callback() {
                            @Override
                            public void onConfirmed() {
                                // request for permission
                                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQ_PERMISSIONS_CALL);
                            }
                        }
                ).show(getSupportFragmentManager(), "REQ_PERM_DIALOG");
            } else {
                // request for permission
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQ_PERMISSIONS_CALL);
            }
        }
    }

    /**
     * Unregisters the device and relaunches this activity with CLEAR_TOP; a null device or an
     * error shows a toast.
     */
    private void onFactoryResetConfirmed(Device device) {
        if (device != null) {
            mCompositeDisposable.add(deviceService.unregisterDevice(device.getId())
                    .subscribe(mainActivityResources -> {
                        Intent intent = new Intent(this, MapActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }, throwable -> Toast.makeText(this, R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show()));
        } else {
            Toast.makeText(this, R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the button and device for the permission callback, then adds the contact at once if
     * read and write contact permissions are held, or requests them.
     */
    private void tryAddContact(View button, Device device) {
        mDeviceContactButton = button;
        mDeviceContact = device;
        // Check for permission
        String[] permissions = new String[]{
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS};
        if (!hasPermissions(permissions)) {
            // Not granted
            requestPermissions(
                    REQ_PERMISSIONS_CONTACTS,
                    getString(R.string.permission_request_contacts_message, getString(R.string.app_name)),
                    permissions);
        } else {
            addContact(button, device);
        }
    }

    /**
     * Hides the button once the device already has a contact.
     */
    private void checkContactButtonVisibility(View button, Device device) {
        if (button == null || device == null)
            return;

        if (DeviceContacts.INSTANCE.isContactExist(device))
            button.setVisibility(View.GONE);
        else
            button.setVisibility(View.VISIBLE);
    }

    /**
     * Turbo styling applies only when isLocationUpdating is true and the settings enable active
     * tracking. The info bar is visible in turbo or when shut down; texts turn white in turbo for
     * flavours outside the three checked ones.
     */
    private void updateWatchInfosColors(boolean isLocationUpdating,Device device,DeviceSettingsV2 settings) {

        boolean bTurboModeOn = settings != null && isLocationUpdating && settings.isActiveTrackingEnabled();
        boolean shutdown = device != null && device.isShutdown();
        mlayout_infos_bar.setVisibility(bTurboModeOn || shutdown ? View.VISIBLE : View.GONE);
        // For a shut-down device the bar colours change only when isLocationUpdating is true.
        if (!shutdown) {
            if (FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                layoutInfoLiveTracking.setVisibility(bTurboModeOn ? View.VISIBLE : View.GONE);
            }
            if (!bTurboModeOn || FlavourUtil.isCosmoApp() || FlavourUtil.isUKidApp()) {
                mLayoutInfosBar.setBackgroundColor(getColor(R.color.watch_infos_dashboard_background));
                mLayout_Active_Tracking_Bar.setVisibility(View.GONE);
                // Leaving turbo also restores the play-sound icon on the card's fifth button.
                statusCardFragment.btnFive.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_play_sound));
            } else {
                mLayoutInfosBar.setBackgroundColor(getColor(R.color.watch_infos_active_tracking_background));
                mLayout_Active_Tracking_Bar.setVisibility(View.VISIBLE);
            }
        } else if (isLocationUpdating) {
            mLayoutInfosBar.setBackgroundColor(getColor(R.color.watch_infos_dashboard_background));
            mLayout_Active_Tracking_Bar.setVisibility(View.GONE);
        }

        if (!FlavourUtil.isCosmoApp() && !FlavourUtil.isAccuTimeApp() && !FlavourUtil.isUKidApp()) {
            mChildName.setTextColor(getColor(bTurboModeOn ? R.color.white : R.color.black));
            mDevice_BatteryLevel.setTextColor(getColor(bTurboModeOn ? R.color.white : R.color.black));
            mDeviceGpsDate.setTextColor(getColor(bTurboModeOn ? R.color.white : R.color.black));
            mDeviceAddress.setTextColor(getColor(bTurboModeOn ? R.color.white : R.color.black));
            mDeviceCity.setTextColor(getColor(bTurboModeOn ? R.color.white : R.color.black));
        }

        // Modify shutdown effect
        if (FlavourUtil.isCosmoApp() && !(device == null)) {
            // For isCosmoApp a shut-down device gets bold red battery text.
            mDevice_BatteryLevel.setTextColor(getColor(device.isShutdown() ? R.color.red_cosmo2 : R.color.black_cosmo));
            mDevice_BatteryLevel.setTypeface(Typeface.create(mDevice_BatteryLevel.getTypeface(), Typeface.NORMAL),
                    (device.isShutdown() ? Typeface.BOLD : Typeface.NORMAL));
        }

    }


    /**
     * Restyles the existing header circles without rebuilding them: each child's tag holds its
     * Device, cached pictures are re-applied, and the matching id gets the selected or tracking
     * background.
     */
    private void selectDevice(LinearLayout multipleViewLayout, int deviceId) {
        if (multipleViewLayout == null)
            return;
        int children = multipleViewLayout.getChildCount();
        if(children <= 0)
            return;
        for (int i = 0; i < children; ++i) {
            View child = multipleViewLayout.getChildAt(i);
            if (child == null)
                continue;

            // Children without a Device tag are skipped.
            Device childDevice = (Device) child.getTag();
            if (childDevice == null)
                continue;

            Bitmap bitmap = imageService.getCachedDevicePicture(childDevice.getId());
            if (bitmap != null) {
                ImageView imageView = child.findViewById(R.id.photo);
                imageView.setTag(childDevice.getId());
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                roundedBitmapDrawable.setCircular(true);
                imageView.setImageDrawable(roundedBitmapDrawable);
            }

            if (deviceId == childDevice.getId()) {
                if (Boolean.TRUE.equals(statusCardFragment.isTrackingById.get(childDevice.id))) {
                    child.setBackgroundResource(R.drawable.circle_selected_tracking_on);
                    mDeviceGpsDate.setText(R.string.action_active_start_tracking);
                    mDeviceGpsDate.setTextColor(getColor(R.color.active_tracking_start_color));
                } else {
                    mDeviceGpsDate.setTextColor(getColor(R.color.updating_location_text_color));
                    child.setBackgroundResource(R.drawable.circle_selected);
                }
            } else {
                // For the three flavours, unselected circles are white or show the tracking
                // outline; other flavours use a light grey circle.
                if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                    if (Boolean.TRUE.equals(statusCardFragment.isTrackingById.get(childDevice.id)))
                        child.setBackgroundResource(R.drawable.circle_not_selected_tracking_on);
                    else
                        child.setBackgroundResource(R.color.white);
                } else {
                    child.setBackgroundResource(R.drawable.circle_grey_light);
                }
            }
        }
    }

    /**
     * Updates the multiple view header for the selected device and shows or hides the device markers
     * @param deviceId selected deviceId
     * @param bRefreshDevices true to rebuild the list of devices
     */
    private void updateMultipleView(int deviceId, boolean bRefreshDevices) {

        // Only logging depends on whether deviceId names a device.
        if (deviceId != -1 && deviceId != buttonMapChilds.getId()) {
            for (Device device : devices) {
                if (device.getId().compareTo(deviceId) == 0) {
                    Timber.i("updateMultipleView( " + device.getFirstName() + " )");
                    break;
                }
            }
        } else {
            Timber.i("updateMultipleView( No device selected )");
        }
        Timber.e("updateMultipleView  - bRefreshDevices " + bRefreshDevices);
        // True rebuilds every header circle and its click handler; false only updates the choice,
        // the marker visibility and the circle styles.
        if (bRefreshDevices) {
            LinearLayout multipleViewLayout = llDevicesHeaderList.findViewById(R.id.childs_container);
            // remove all devices
            multipleViewLayout.removeAllViewsInLayout();
            // add all devices
            if (deviceId == -1) {
                // -1 is stored as the "everyone" button's view id, which keeps that button looking
                // selected.
                mLastMultipleViewId = buttonMapChilds.getId();
            } else {
                mLastMultipleViewId = deviceId;
            }
            // update selected button
            buttonMapChilds.setSelected(buttonMapChilds.getId() == mLastMultipleViewId);

            // On the map view only the selected marker is shown; with no selection every marker is
            // shown.
            if (mapPresenter != null && mCurrentView == ViewType.MapView) {

                for (Device device : devices) {
                    if (mSelectedDevice != null) {
                        if (mSelectedDevice.getId().compareTo(device.getId()) == 0) {
                            mapPresenter.showDevice(device);
                        } else {
                            mapPresenter.hideDevice(device);
                        }
                    } else {
                        mapPresenter.showDevice(device);
                    }
                }
            }
            for (Device device : devices) {
                View child = getLayoutInflater().inflate(R.layout.view_multiple_child, multipleViewLayout, false);
                if (child != null) {
                    child.setTag(device);
                    // Circles use cached pictures only; a device whose picture is not cached yet
                    // keeps the layout's default image.
                    Bitmap bitmap = imageService.getCachedDevicePicture(device.id);
                    if (bitmap != null) {
                        ImageView imageView = child.findViewById(R.id.photo);
                        imageView.setTag(device.getId());
                        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                        roundedBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(roundedBitmapDrawable);
                        if (FlavourUtil.isCosmoApp()) {
                            Timber.i("device id: %s", device.getId());

                            DeviceSettingsV2 settings = getDeviceSettings(device.getId());
                            if (settings != null && settings.isActiveTrackingEnabled()) {
                                Timber.i("device id:  %s -> isActiveTrackingEnabled true", device.getId());
                                child.setBackgroundResource(R.drawable.circle_not_selected_tracking_on);
                            }
                        }

                    }
                    // Compared with mLastMultipleViewId rather than deviceId, so the "everyone" id
                    // matches no device.
                    if (mLastMultipleViewId == device.getId()) {
                        if (Boolean.TRUE.equals(statusCardFragment.isTrackingById.get(device.id))) {
                            child.setBackgroundResource(R.drawable.circle_selected_tracking_on);
                            mDeviceGpsDate.setText(R.string.action_active_start_tracking);
                            mDeviceGpsDate.setTextColor(getColor(R.color.active_tracking_start_color));
                        } else {
                            mDeviceGpsDate.setTextColor(getColor(R.color.updating_location_text_color));
                            // The plain selected circle is set only when tracking is explicitly
                            // false, not when the id is missing from the map.
                            if (Boolean.FALSE.equals(statusCardFragment.isTrackingById.get(device.id))) {
                                child.setBackgroundResource(R.drawable.circle_selected);
                            }
                        }

                    } else {
                        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                            if (Boolean.TRUE.equals(statusCardFragment.isTrackingById.get(device.id)))
                                child.setBackgroundResource(R.drawable.circle_not_selected_tracking_on);
                        } else {
                            child.setBackgroundResource(R.drawable.circle_grey_light);
                        }
                    }

                    // Tapping a circle selects its device like markerClicked does, showing the
                    // last address and time immediately, and starts a refresh unless the device is
                    // tracking or already refreshing.
                    child.setOnClickListener(v -> {
                        buttonMapChilds.setSelected(false);
                        v.setSelected(true);
                        // The tag and the captured device refer to the same object, set just
                        // above.
                        Device deviceSelected = (Device) v.getTag();
                        mLastMultipleViewId = deviceSelected.getId();
                        selectDevice(multipleViewLayout, mLastMultipleViewId);
                        Timber.i("MultipleView, id: %s , name: %s selected", deviceSelected.getId(), deviceSelected.getFirstName());
                        if (device.getGpsDate() != null) {
                            mDeviceGpsDate.setText(getREALRelativeTime(device.getGpsDate()));
                            GpsUtil.getAddressFromLocation(this, new GpsUtil.DeviceAddress(), device.getLatitude(), device.getLongitude(),
                                    address -> runOnUiThread(() -> {
                                                mDeviceAddress.setText(!TextUtils.isEmpty(address.getAddress()) ? address.getAddress() : "");
                                                mDeviceGpsDate.setVisibility(View.VISIBLE);
                                                mDeviceCity.setText(!TextUtils.isEmpty(address.getCity()) ? address.getCity() : "");
                                            }
                                    )
                            );
                        }
                        hiddenDevices.clear();
                        zoomToDevice(deviceSelected);
                        selectDevice(deviceSelected);
                        showCurrentView(ViewType.MapView);
                        Timber.i("ViewType.MapView 7");

                        DeviceSettingsV2 deviceSettings = getDeviceSettings(mSelectedDevice.getId());
                        displayStatusCard(mSelectedDevice);
                        updateWatchInfosColors(false, device, deviceSettings);
                        mapPresenter.updateDeviceIcon(mSelectedDevice, deviceSettings);
                        Device selected = mSelectedDevice;
                        mCompositeDisposable.add(settingsService.getDeviceSettings(mSelectedDevice.id)
                                .subscribe(Settings -> onGetSettings(selected, Settings), throwable -> {

                                }));
                        if (Boolean.TRUE.equals(statusCardFragment.isTrackingById.get(device.id))) {
                            v.setBackgroundResource(R.drawable.circle_selected_tracking_on);
                            mDeviceGpsDate.setText(R.string.action_active_start_tracking);
                            mDeviceGpsDate.setTextColor(getColor(R.color.active_tracking_start_color));
                        } else {
                            mDeviceGpsDate.setTextColor(getColor(R.color.updating_location_text_color));
                            v.setBackgroundResource(R.drawable.circle_selected);
                            Timber.i("RefreshingList: %s", mapPresenter.getRefreshingList());
                            if (!Boolean.TRUE.equals(mapPresenter.getRefreshingList().get(mSelectedDevice.id))) {
                                Timber.i("%s -->: start new refresh", mSelectedDevice.id);
                                Timber.i("-------------------------");
                                statusCardFragment.refreshDeviceLocation(mSelectedDevice);
                                mapPresenter.setRefreshing(mSelectedDevice.id, true);
                            } else {
                                Timber.i("%s -->: is already refreshing", mSelectedDevice.id);
                            }
                        }
                    });
                    // The entry for this id is replaced on each rebuild, so devicesList points at
                    // the current circles.
                    devicesList.put(device.id, child);
                    multipleViewLayout.addView(child);
                }


            }
        } else {
            // Update the selection without rebuilding the list of devices
            if (deviceId == -1) {
                // Same choice mapping as the rebuild path, then only styles change.
                mLastMultipleViewId = buttonMapChilds.getId();
            } else {
                mLastMultipleViewId = deviceId;
            }
            // update selected button
            buttonMapChilds.setSelected(buttonMapChilds.getId() == mLastMultipleViewId);
            if (mapPresenter != null && mCurrentView == ViewType.MapView) {
                for (Device device : devices) {

                    if (mSelectedDevice != null) {
                        if (mSelectedDevice.getId().compareTo(device.getId()) == 0) {
                            mapPresenter.showDevice(device);
                        } else {
                            mapPresenter.hideDevice(device);
                        }
                    } else {
                        mapPresenter.showDevice(device);
                    }
                }
            }
            LinearLayout multipleViewLayout = llDevicesHeaderList.findViewById(R.id.childs_container);
            selectDevice(multipleViewLayout, mLastMultipleViewId);
        }
    }

    /**
     * Text for how long ago date was: under 60 s is "just now"; isCosmoApp uses fixed bands, other
     * flavours use DateUtils relative text. Future dates give a negative diff and also read "just
     * now".
     */
    private CharSequence getREALRelativeTime(Date date) {
        long now = System.currentTimeMillis();
        long diff = now - date.getTime();

        if (diff < TimeUnit.SECONDS.toMillis(60)) {
            return getString(R.string.location_just_now);
        }

        if (FlavourUtil.isCosmoApp()) {
            // Examples: 90 min falls under 2 hours and gives the single-hour text; 5 h gives hours
            // with 5; 10 days gives the single-week text; 90 days gives months with 3, since 90 /
            // 30 = 3.
            if (diff < TimeUnit.MINUTES.toMillis(60)) {
                return getString(R.string.location_min, diff / TimeUnit.MINUTES.toMillis(1));
            } else if (diff < TimeUnit.HOURS.toMillis(2)) {
                return getString(R.string.location_hour);
            } else if (diff < TimeUnit.HOURS.toMillis(24)) {
                return getString(R.string.location_hours, diff / TimeUnit.HOURS.toMillis(1));
            } else if (diff < TimeUnit.DAYS.toMillis(2)) {
                return getString(R.string.location_day);
            } else if (diff < TimeUnit.DAYS.toMillis(7)) {
                return getString(R.string.location_days, diff / TimeUnit.DAYS.toMillis(1));
            } else if (diff < TimeUnit.DAYS.toMillis(14)) {
                return getString(R.string.location_week);
            } else if (diff < TimeUnit.DAYS.toMillis(28)) {
                return getString(R.string.location_weeks, diff / TimeUnit.DAYS.toMillis(7));
            } else if (diff < TimeUnit.DAYS.toMillis(60)) {
                return getString(R.string.location_month);
            } else {
                return getString(R.string.location_months, diff / TimeUnit.DAYS.toMillis(30));
            }
        } else {
            return getString(R.string.device_time_ago, DateUtils.getRelativeTimeSpanString(
                    date.getTime(),
                    System.currentTimeMillis(),
                    0,
                    DateUtils.FORMAT_ABBREV_RELATIVE
            ));
        }
    }

    private CharSequence getRelativeTime(Date gpsDate) {
        // Measures against theCurrentTime, not the clock; a GPS date after that reference gives
        // the "now" text.
        if (gpsDate.getTime() <= theCurrentTime.getTime()) {
            return getString(R.string.device_time_ago, DateUtils.getRelativeTimeSpanString(
                    gpsDate.getTime(),
                    theCurrentTime.getTime(),
                    0,
                    DateUtils.FORMAT_ABBREV_RELATIVE
            ));
        } else {
            return getString(R.string.device_time_now);
        }
    }

    private CharSequence getRelativeTimeCosmo(Date date) {
        // Always in US English: full month name, two-digit day and four-digit year.
        SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
        return formatter.format(date);

    }

    private CharSequence getRelativeTimeUkid(Date date) {
        String lang = preferencesManager.getSelectedLanguage();
        // Same pattern in the user's selected language.
        SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd, yyyy", new Locale(lang));
        return formatter.format(date);

    }

    //Code to open the right screen based on the Dashboard Command
    private void HandleDashboardCommand(Context context) {
        // Reads the pending command and resets it to -1 before acting, so later refreshes do not
        // repeat it; -1 and unknown ids do nothing.
        int command = preferencesManager.getDashBoardCommand();
        preferencesManager.setDashBoardCommand(-1);
        switch (command) {
            case R.id.navigation_item_daily_planner: {
                if (NetworkUtil.isAirPlaneMode(context)) {
                    showAirPlaneModeDialog();
                } else if (isConnected()) {
                    Intent i = new Intent(context, DailyPlannerActivity.class);
                    startActivity(i);
                } else {
                    showNoConnectionDialog(null);
                }
                break;
            }
            case R.id.navigation_item_leaderboard:
                OpenLeaderBoard();
                break;

            case R.id.navigation_item_message: {
                if (NetworkUtil.isAirPlaneMode(context)) {
                    showAirPlaneModeDialog();
                } else if (isConnected()) {
                    Intent i = new Intent(context, TokkActivity.class);
                    i.putExtra("com.ralsato.service.extra.devices", (Serializable) devices.toArray(new Device[devices.size()]));
                    startActivity(i);
                } else {
                    showNoConnectionDialog(null);
                }
                break;
            }
            // Same handling as the drawer's devices item.
            case R.id.navigation_item_devices:

                drawerLayout.closeDrawers();
                OpenFamilyView();
                break;

            case R.id.navigation_item_safe_zones: {
                if (NetworkUtil.isAirPlaneMode(context)) {
                    showAirPlaneModeDialog();
                } else if (isConnected()) {
                    Intent i = new Intent(context, SafeZoneActivity.class);
                    startActivity(i);
                } else {
                    showNoConnectionDialog(null);
                }
                break;
            }
            case R.id.navigation_item_plans: {
                Uri uri = Uri.parse(getString(R.string.url_plans));
                Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(openUrlIntent);
                Timber.tag("ParentPortal").i("Parent portal click");
                break;
            }
            case R.id.navigation_item_logout:
                LogoutConfirmationDialogFragment.confirm().show(MapActivity.this.getSupportFragmentManager(), "LOGOUT_CONF_DLG");
                break;
            case R.id.navigation_item_contacts: {
                OpenContacts();
                break;

            }
            case R.id.navigation_item_support: {
                if (NetworkUtil.isAirPlaneMode(context)) {
                    showAirPlaneModeDialog();
                } else if (isConnected()) {
                    Intent i = new Intent(context, SupportActivity.class);
                    startActivity(i);
                } else {
                    showNoConnectionDialog(null);
                }
                break;
            }
            case R.id.navigation_item_settings: {
                Intent i = new Intent(context, AppSettingsActivity.class);
                startActivity(i);
                break;
            }
            case R.id.navigation_item_my_account: {
                // Save value
                preferencesManager.setPrimaryUser(mbPrimaryUser);

                // Go to account
                Intent i = new Intent(context, EditProfileActivity.class);
                i.putExtra("com.ralsato.service.extra.devices", (Serializable) devices.toArray(new Device[devices.size()]));
                startActivity(i);
                break;
            }
        }

    }

    /**
     * Opens url with ACTION_VIEW.
     */
    private void OpenUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(openUrlIntent);
    }

    // Show or hide a blocking progress dialog
    private void ShowProgress(boolean bShow) {
        // Shows a non-cancelable dialog with the loading layout and keeps it in mProgressDialog
        // for the later hide call.
        if (bShow) {
            View progressView = getLayoutInflater().inflate(R.layout.dialog_loading_progress, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(progressView);
            alertDialogBuilder.setCancelable(false);
            mProgressDialog = alertDialogBuilder.create();
            mProgressDialog.show();
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
                mProgressDialog = null;
            }
        }
    }

    /**
     * Badge text comes from the stored counter and is hidden at 0.
     */
    private void updateNotificationsCounter() {
        if (mMenu != null) {
            MenuItem messagingOption = mMenu.findItem(R.id.action_message_center);
            if (messagingOption != null) {
                View actionView = messagingOption.getActionView();
                TextView textView = actionView.findViewById(R.id.counter_badge);
                int nbNotifs = preferencesManager.getLastNotificationsCounter();
                if (textView != null) {
                    textView.setVisibility(nbNotifs > 0 ? View.VISIBLE : View.GONE);
                    textView.setText(String.valueOf(nbNotifs));
                }

            }
        }
    }

    private void CheckNotificationsCounter() {
        // Check for new notification

        if ((System.currentTimeMillis() - preferencesManager.getLastTimeNotificationsChecking()) > (60 * 1000)) {
            // Queries the server at most once per 60 s of stored check time; e.g. a check 45 s ago
            // is skipped. Both paths redraw the badge from the stored counter, not from the
            // response.
            Timber.i("Check notifications count");
            mCompositeDisposable.add(
                    messageCenterService.getNewEventsCount()
                            .subscribe(newEvents -> updateNotificationsCounter(),
                                    error -> {
                                        updateNotificationsCounter();
                                    }));
        } else {
            Timber.i("Notifications checking time laps too short. Ignored.");
            updateNotificationsCounter();
        }
    }

    /**
     * Null-tolerant lookup by id in any collection; returns null when absent.
     */
    private Device findDevice(Collection<Device> devices, int id) {
        if (devices != null) {
            for (Device d : devices) {
                if (d.getId().equals(id)) {
                    return d;
                }
            }
        }
        return null;
    }

    /**
     * Main-looper handler for the per-second time text; updateWatchInfos clears it before posting,
     * so at most one updater runs.
     */
    private final Handler gpsDateHandler = new Handler(Looper.getMainLooper());

    /**
     * Fills the status card texts for device and restyles colours and the marker icon.
     * Uninitialized devices show an "initializing" text instead.
     */
    private void updateWatchInfos(Context context, Device device, DeviceSettingsV2 settings) {
        if (device != null) {
            Timber.i("updateWatchInfos(" + device.getFirstName() + ")");
            mChildName.setText(getString(R.string.family_view_watch_child_name, device.getFirstName()));
            gpsDateHandler.removeCallbacksAndMessages(null);
            if (device.isInitialized()) {
                State emission = mapViewModel.getSelectedDeviceLocationUpdateState().getValue();
                // Running shows the loading look, and so does a Clear that comes right after
                // Running, tracked with lastState.
                boolean displayLoading = emission == State.Running.INSTANCE;

                if (emission == State.Clear.INSTANCE && lastState == State.Running.INSTANCE) {
                    displayLoading = true;
                }
                String dotBat = String.format(context.getString(R.string.device_battery_level), device.getBatteryLevel());

                String battery = device.isShutdown() ? context.getString(R.string.device_is_offline) : dotBat;
                mDevice_BatteryLevel.setText(battery);

                // Loading applies when the device is on and the selection is not tracking; then
                // the GPS date text is only recoloured.
                if (displayLoading && !device.isShutdown() && mSelectedDevice != null && !Boolean.TRUE.equals(statusCardFragment.isTrackingById.get(mSelectedDevice.id))) {
                    mDeviceGpsDate.setTextColor(getColor(R.color.updating_location_text_color));
                    mDeviceAddress.setVisibility(View.VISIBLE);
                    mDeviceCity.setVisibility(View.VISIBLE);
                } else {
                    // A tracking selection shows the tracking text; isCosmoApp also fetches the
                    // address.
                    if (mSelectedDevice != null && Boolean.TRUE.equals(statusCardFragment.isTrackingById.get(mSelectedDevice.id))) {
                        mDeviceAddress.setVisibility(View.VISIBLE);
                        mDeviceGpsDate.setText(R.string.action_active_start_tracking);
                        mDeviceGpsDate.setTextColor(getColor(R.color.active_tracking_start_color));
                        if (FlavourUtil.isCosmoApp()) {
                            mDeviceCity.setVisibility(View.VISIBLE);
                            mDeviceAddress.setVisibility(View.VISIBLE);
                            GpsUtil.getAddressFromLocation(this, new GpsUtil.DeviceAddress(), device.getLatitude(), device.getLongitude(),
                                    address -> runOnUiThread(() -> {
                                                mDeviceAddress.setText(!TextUtils.isEmpty(address.getAddress()) ? address.getAddress() : "");
                                                mDeviceCity.setText(!TextUtils.isEmpty(address.getCity()) ? address.getCity() : "");
                                            }
                                    )
                            );
                        }
                    } else {
                        mDeviceGpsDate.setVisibility(View.VISIBLE);
                        mDeviceGpsDate.setTextColor(getColor(R.color.black));
                        // A bare float size is taken in sp.
                        mDeviceGpsDate.setTextSize(10);
                        mDeviceAddress.setVisibility(View.VISIBLE);
                        mDeviceCity.setVisibility(View.VISIBLE);
                        if (device.getGpsDate() != null) {
                            long delayMillis = TimeUnit.SECONDS.toMillis(1);
                            mDeviceGpsDate.setText(getREALRelativeTime(device.getGpsDate()));
                            // Refresh the relative time every second
                            Runnable updateGpsDate = new Runnable() {
                                @Override
                                public void run() {
                                    mDeviceGpsDate.setText(getREALRelativeTime(device.getGpsDate()));
                                    gpsDateHandler.postDelayed(this, delayMillis);
                                }
                            };
                            // The runnable re-posts itself every 1000 ms until the next
                            // updateWatchInfos or onDestroy removes callbacks.
                            gpsDateHandler.postDelayed(updateGpsDate, delayMillis);
                        } else {
                            mDeviceGpsDate.setText("");
                        }
                        GpsUtil.getAddressFromLocation(this, new GpsUtil.DeviceAddress(), device.getLatitude(), device.getLongitude(),
                                address -> runOnUiThread(() -> {
                                            mDeviceAddress.setText(!TextUtils.isEmpty(address.getAddress()) ? address.getAddress() : "");
                                            mDeviceCity.setText(!TextUtils.isEmpty(address.getCity()) ? address.getCity() : "");
                                        }
                                )
                        );
                    }
                }
                updateWatchInfosColors(true, device, settings);
                mapPresenter.updateDeviceIcon(device, settings);
                // Recorded only for initialized devices, so the Clear-after-Running check compares
                // with the last initialized update.
                lastState = emission;
            } else {
                mDevice_BatteryLevel.setText(context.getString(R.string.status_card_watch_initializing));
                mDeviceGpsDate.setVisibility(View.GONE);
                mDeviceAddress.setVisibility(View.GONE);
                mDeviceCity.setVisibility(View.GONE);

                updateWatchInfosColors(false, device, settings);
            }
        }

    }

    /**
     * Starts as Clear so the first update never inherits a loading look.
     */
    private State lastState = State.Clear.INSTANCE;
}
