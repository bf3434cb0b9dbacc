package com.ralsato.framework.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsato.framework.api.model.Analytics;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Thin wrapper over the app's default SharedPreferences. Every setter uses apply(), which returns
 * before the write reaches disk, except setCurrentEndpointServer, which uses commit().
 */
public class AppPreferencesManager {

    public enum Units {
        metric, imperial
    }

    /**
     * The stored int is written with getValue() but read back by comparing against ordinal(). The
     * two agree only while each value equals its declaration position (0, 1, 2). Reordering or
     * renumbering the constants changes what a stored setting means.
     */
    public enum ServerEnv {
        PRODUCTION(0),
        QA(1),
        PREPROD(2);
        ;

        int value;
        ServerEnv(int i) {
            this.value = i;
        }

        int getValue() {
            return this.value;
        }

        /**
         * Any int that is not QA's or PREPROD's ordinal, including negative or unknown values,
         * maps to PRODUCTION.
         */
        public static ServerEnv getServerEnv(int serverEnv) {
            if (serverEnv == QA.ordinal()){
                return QA;
            } else if (serverEnv == PREPROD.ordinal()) {
                return PREPROD;
            } else {
                return PRODUCTION;
            }
        }
    }

    private final SharedPreferences mDefaultSharedPreferences;
    private final Context context;
    private final Gson mGson;

    private final String UNITS_KEY = "app.units";
    private final String SHOW_MY_LOCATION_KEY = "app.show_my_location";
    private final String SHOW_SATELLITE_VIEW = "app.show.satellite_view";
    private final String PRIMARY_USER_KEY = "app.primary_user";
    private final String LOGIN_ERROR_KEY = "app.login_error";
    private final String TRACKING_MODE_ALERT = "app.tracking.mode.alert";
    private final String REFRESH_LOCATION_PROMPT = "app.refresh.location.prompt";
    private final String DASHBOARD_COMMAND = "app.dashboard_command";
    private final String CURRENT_END_POINT_SERVER = "app.endpoint.server";
    private final String LAST_TIME_MAP_REQUEST = "app.last_time_map_request";
    private final String LAST_TIME_NOTIFICATIONS_CHECK = "app.last_time_notifications_check";
    public final String LAST_NOTIFICATIONS_COUNTER = "app.last_notifications_counter";
    private final String REFRESH_SAFEZONES_LIST="app.refresh_safezones_list";
    private final String WEB_VIEW_IS_SHOWING="app.web_view_is_showing";
    private final String SHOW_MAP_VIEW_FOR_DEVICE = "app.show_map_view_for_device";
    private final String APP_ANALS_LIST = "app.anals_list";
    private final String LAST_TIME_APP_NOTIFICATIONS_CHECK = "app.last_time_app_notifications_checking";
    private final String APP_NOTIFICATIONS_VIEW_CLOSED_BY_USER = "app.app_notifications_close_by_user";
    private final String APP_SUPPORT_FULL_LOGS = "app;support.full_logs";
    private final String SHOW_REPEATING_TASKS = "gabb.show.repeating_tasks";
    private final String SHOW_GABB_WATCH_MAX = "gabb.show.gabb_watch_max";
    private final String SHOW_GABB_GO_WELCOME = "gabb.show.gabb_go_welcome";
    private final String SETUP_GABB_ID = "gabb;setup_gabb_id";
    private final ServerEnv mCurrentEndPointServer;
    private final String mDefaultLanguageCode;

    /**
     * Position i here pairs with ANNOUNCEMENT_START_DATES[i]. Version 2 uses index 0, whose start
     * date is 0, so it is always past. Version 3 uses index 1. Both lists must grow together. A
     * version missing here makes indexOf return -1, and the array read in showAnnouncement then
     * throws.
     */
    private final ArrayList<Integer> ANNOUNCEMENT_VERSIONS = new ArrayList<Integer>() {
        {
            add(2);
            add(3);
        }
    };
    /**
     * Computed once, when this object is built. The full DST saving is added whether or not DST is
     * in effect at that moment. For example, a raw offset of -5 h plus a 1 h saving gives
     * -14,400,000 ms.
     */
    private final long timeOffset = (long) TimeZone.getDefault().getRawOffset() + (long) TimeZone.getDefault().getDSTSavings();

    // Start dates in milliseconds, indexed like ANNOUNCEMENT_VERSIONS
    private final long[] ANNOUNCEMENT_START_DATES = {
            0,
            1716184800000L,
    };
    /**
     * Holds a yyyy-MM-dd string. This one key is shared by every announcement version and is
     * cleared only by setAnnouncementRead.
     */
    private final String ANNOUNCEMENT_END_DATE = "gabb.announcement_end_date.app";
    private final String ANNOUNCEMENT_LAST_READ_VERSION = "gabb.announcement_last_read.app";

    private static final String SELECTED_LANGUAGE = "selected_language";
    private static final String SELECTED_DEVICE_TYPE_POSITION = "selected_device_type_position";
    private static final String APP_FIRST_LAUNCH = "app_first_launch";
    private static final String APP_NEEDS_PUSH_REGISTRATION = "app_needs_push_registration";

    /**
     * Constructor
     * @param context pass in Activity context
     * @param defaultLanguageCode Language code used when no language was selected
     * @param serverEnv the server environment
     */
    public AppPreferencesManager(Context context, String defaultLanguageCode, ServerEnv serverEnv) {
        this.context = context;
        mDefaultLanguageCode = defaultLanguageCode;
        mCurrentEndPointServer = serverEnv;
        // The methods that call PreferenceManager.getDefaultSharedPreferences(context) again reach
        // the same default preferences file as this field.
        mDefaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mGson = new Gson();
    }

    public boolean isSkipButtonInSetupGabbId(){
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SETUP_GABB_ID, false);
    }

    /**
     * Gets units. Default value of units is 'metric'
     * @return the units
     */
    public Units getUnits() {
        // The stored string must match a constant name exactly, case included. valueOf throws
        // IllegalArgumentException for anything else, so renaming metric or imperial breaks values
        // already saved.
        String t = mDefaultSharedPreferences.getString(UNITS_KEY, Units.metric.name());
        return Units.valueOf(t);
    }

    /**
     * Updates Map units to preferred setting
     * @param units Preferred setting
     */
    public void updateUnits(Units units) {
        mDefaultSharedPreferences.edit().putString(UNITS_KEY, units.name()).apply();
    }

    /**
     * Checks if the preference key is available or not
     * @param key key to check
     * @return True if available, else false
     */
    public boolean isSet(String key) {
        return mDefaultSharedPreferences.contains(key);
    }

    /**
     * Imperial preference -- Milies/Feet
     */
    public void setToImperial() {
        AppPreferencesManager.this.updateUnits(Units.imperial);
    }

    /**
     * Metric preference -- KMs/Meters/
     */
    public void setToMetric() {
        AppPreferencesManager.this.updateUnits(Units.metric);
    }

    /**
     * Gets the current locale set by the device
     * @return the locale
     */
    public Locale getLocale() {
        return Locale.getDefault();
    }

    /**
     * Gets the show eye location (marker) in the map. Eye is the current user location.
     * If the Location Preferences is not available, then it will return a default value.
     * @return the show eye location if it is not available it will return the default value.
     */
    public boolean isShowMyLocationEnabled() {
        return mDefaultSharedPreferences.getBoolean(SHOW_MY_LOCATION_KEY, true);
    }

    /**
     * Updates the Location Preferences of the Eye/User icon
     * @param showMyLocation Preference to Enable or Disable
     */
    public void setShowMyLocationEnabled(boolean showMyLocation) {
        mDefaultSharedPreferences.edit().putBoolean(SHOW_MY_LOCATION_KEY, showMyLocation).apply();
    }

    /**
     * To check if satellite view is enabled
     * @return Returns false by default if no value was set
     */
    public boolean isSatelliteEnabled() {
        return mDefaultSharedPreferences.getBoolean(SHOW_SATELLITE_VIEW, false);
    }

    /**
     * Used to update changes to satellite view selection
     * @param selectedOverlay Indicate if satellite view is selected(true) / not selected (false)
     */
    public void setSatelliteEnabled(boolean selectedOverlay) {
        mDefaultSharedPreferences.edit().putBoolean(SHOW_SATELLITE_VIEW, selectedOverlay).apply();
    }

    /**
     * Returns preset language code of choice or the default language code
     * @return Language code
     */
    public String getSelectedLanguage() {
        // An empty stored string counts as not selected, so storing "" falls back to the default
        // language code.
        String selectedLanguage = mDefaultSharedPreferences.getString(SELECTED_LANGUAGE, "");
        if (!TextUtils.isEmpty(selectedLanguage)) {
            return selectedLanguage;
        } else {
            return mDefaultLanguageCode;
        }
    }

    /**
     * Stores preset language code of choice
     * @param languageCode user selected language code
     */
    public void setSelectedLanguage(String languageCode) {
        mDefaultSharedPreferences.edit().putString(SELECTED_LANGUAGE, languageCode).apply();
    }

    /**
     * Reads the first launch flag and clears it.
     * @return Returns true only for the first time
     */
    public boolean isAppFirstLaunch(){
        // Reading the flag also clears it. Only the first call ever returns true, so a call made
        // just to check the value consumes it.
        SharedPreferences sp = mDefaultSharedPreferences;
        boolean firstLaunch = sp.getBoolean(APP_FIRST_LAUNCH, true);
        sp.edit().putBoolean(APP_FIRST_LAUNCH, false).apply();
        return firstLaunch;
    }

    /**
     * Current device type spinner selection position
     * @return Device type spinner selected position, 0 by default
     */
    public int getSelectedDeviceTypePosition() {
        return mDefaultSharedPreferences.getInt(SELECTED_DEVICE_TYPE_POSITION, 0);
    }

    /**
     * Used to set the device type spinner onItemSelected position
     * @param position Position in spinner
     */
    public void setSelectedDeviceTypePosition(int position) {
        mDefaultSharedPreferences.edit().putInt(SELECTED_DEVICE_TYPE_POSITION, position).apply();
    }

    /**
     * Returns true if this user is primary otherwise false
     * @return primary user: True or False.
     */
    public boolean isPrimaryUser() {
        return mDefaultSharedPreferences.getBoolean(PRIMARY_USER_KEY, false);
    }

    /**
     * Stores primary user value
     * @param isPrimaryUser True - it is primary user or False.
     */
    public void setPrimaryUser(boolean isPrimaryUser) {
        mDefaultSharedPreferences.edit().putBoolean(PRIMARY_USER_KEY, isPrimaryUser).apply();
    }

    /**
     * Returns true if there is login errors otherwise false
     * @return Login error: True or False.
     */
    public boolean isLoginError() {
        return mDefaultSharedPreferences.getBoolean(LOGIN_ERROR_KEY, false);
    }

    /**
     * Stores the login error value.
     * @param loginError True - it is a failed login attempt or False for a successful login attempt
     *                   or clearing it.
     */
    public void setLoginError(boolean loginError) {
        mDefaultSharedPreferences.edit().putBoolean(LOGIN_ERROR_KEY, loginError).apply();
    }

    /**
     * Checks the setting from App Prefs if user wnats to use 24 hours (default) || 12 hour format
     * @return On for 24 hours || Off for 12 hour *missing preference defaults to 24 hours
     */
    public boolean isTime24HoursFormat() {
        // The key is a literal rather than one of the constants above. It defaults to true,
        // meaning 24-hour format.
        return mDefaultSharedPreferences.getBoolean("time_format", true);
    }

    /**
     * Stores the format type = 24 hours or 12 hour format.
     * @param time24HoursFormat True - 24 hours || False - 12 hours
     */
    public void setTime24HoursFormat(boolean time24HoursFormat) {
        mDefaultSharedPreferences.edit().putBoolean("time_format", time24HoursFormat).apply();
    }


    /**
     * This value is used to determine if an Alert dialog pops up when tracking mode is being
     * turned off/on.
     * @return True to show the alert to turn on/off or false to be silent..
     */
    public boolean isTrackingModeAlert() {
        return mDefaultSharedPreferences.getBoolean(TRACKING_MODE_ALERT, true);
    }

    /**
     * Set the value to true (default) to pop up an Alert when user tries to turn
     * off or on Tracking mode.
     * @param silent True to show the pop up or false to be silent.
     */
    public void setTrackingModeAlert(boolean silent) {
        // Despite the parameter name, true means the alert is shown and false keeps it silent.
        mDefaultSharedPreferences.edit().putBoolean(TRACKING_MODE_ALERT, silent).apply();
    }

    /**
     * Whether the refresh location prompt should be shown. Defaults to true.
     * @return True to show the refresh location Alert or False.
     */
    public boolean isRefreshLocationPrompt() {
        return mDefaultSharedPreferences.getBoolean(REFRESH_LOCATION_PROMPT, true);
    }

    /***
     * Enables or disables the refresh location prompt.
     * @param reverseGeolocationPrompt True Enables the Alert or False Disables it.
     */
    public void setRefreshLocationPrompt(boolean reverseGeolocationPrompt) {
        mDefaultSharedPreferences.edit().putBoolean(REFRESH_LOCATION_PROMPT, reverseGeolocationPrompt).apply();
    }

    /**
     * The integer value of the last selected command on the Dashboard. Default
     * value is -1;
     * @return the selected command
     */
    public int getDashBoardCommand() {
        return mDefaultSharedPreferences.getInt(DASHBOARD_COMMAND, -1);
    }

    /**
     * The integer value of the when the last selected command
     * on the Dashboard.
     * @param command the new dashbaord selected command
     */
    public void setDashBoardCommand(int command) {
        mDefaultSharedPreferences.edit().putInt(DASHBOARD_COMMAND, command).apply();
    }


    /**
     * If the server is of type production, qa or pre-prod based on the user-selected option from Settings.
     * @return True - if it is a PRODUCTION env
     */
    public boolean isProductionEndPoint() {
        if (getCurrentEndpointServer() == ServerEnv.PRODUCTION) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * If the server is PreProduction type based on the user-selected option from Settings i.e. the pre-prod env
     * @return True - if it is a PreProduction env
     */
    public boolean isPreProductionEndPoint() {
        if (getCurrentEndpointServer() == ServerEnv.PREPROD) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * If the server is of type quality assurance (qa) based on the user-selected option from Settings.
     * @return True - if it is a qa env otherwise false
     */
    public boolean isQAEndPoint() {
        if (getCurrentEndpointServer() == ServerEnv.QA) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The current server end point. Default value is the environment passed to the constructor.
     * @return the current endpoint server
     */
    public ServerEnv getCurrentEndpointServer() {
        // When nothing is stored, the default is the ordinal of the serverEnv passed to the
        // constructor. A stored preference takes precedence over it.
        return ServerEnv.getServerEnv(mDefaultSharedPreferences.getInt(CURRENT_END_POINT_SERVER, mCurrentEndPointServer.ordinal())) ;
    }

    /**
     * Stores the selected endpoint server synchronously.
     * @param serverEnv Selected server environment
     */
    public void setCurrentEndpointServer(ServerEnv serverEnv) {
        // commit() writes synchronously and blocks the calling thread until the value is
        // persisted.
        mDefaultSharedPreferences.edit().putInt(CURRENT_END_POINT_SERVER, serverEnv.getValue()).commit();
    }

    /**
     * The time stamp of the last map request on the MapView.
     * @return the time stamp of the last map request
     */
    public long getLastTimeMapRequest() {
        // Returns 0 when no request has been recorded.
        return mDefaultSharedPreferences.getLong(LAST_TIME_MAP_REQUEST, 0);
    }

    /**
     * The time stamp value of the last map request on the MapView.
     * @param lastTimeMapRequest time stamp of this request.
     */
    public void setLastTimeMapRequest(long lastTimeMapRequest) {
        mDefaultSharedPreferences.edit().putLong(LAST_TIME_MAP_REQUEST, lastTimeMapRequest).apply();
    }

    /**
     * The time stamp of the last notifications check.
     * @return the last time notifications checked
     */
    public long getLastTimeNotificationsChecking() {
        return mDefaultSharedPreferences.getLong(LAST_TIME_NOTIFICATIONS_CHECK, 0);
    }

    /**
     * The time stamp value of the last notifications check.
     * @param lastTimeNotificationsCheck time stamp of this request (check).
     */
    public void setLastTimeNotificationsChecking(long lastTimeNotificationsCheck) {
        mDefaultSharedPreferences.edit().putLong(LAST_TIME_NOTIFICATIONS_CHECK, lastTimeNotificationsCheck).apply();
    }

    /**
     * The of the last notifications counter check.
     * @return the last number of notifications
     */
    public int getLastNotificationsCounter() {
        return mDefaultSharedPreferences.getInt(LAST_NOTIFICATIONS_COUNTER, 0);
    }

    /**
     * The counter value of the last notifications check.
     * Setting to 0 means we reset the number of notifications.
     * @param counter current number of notifications.
     */
    public void setLastNotificationsCounter(int counter) {
        mDefaultSharedPreferences.edit().putInt(LAST_NOTIFICATIONS_COUNTER, counter).apply();
    }

    /**
     * The refresh latest safezones list for map ui updates.
     * @return is refresh needed
     */
    public boolean isRefreshSafezoneList() {
        // Defaults to true, so the first read after install asks for a refresh.
        return mDefaultSharedPreferences.getBoolean(REFRESH_SAFEZONES_LIST, true);
    }

    /**
     * The refresh safezone list is needed.
     * @param isRefreshSafezones True for a safezone updates ie create, edit or delete or
     *                           False for refreshed safezones.
     */
    public void setRefreshSafezoneList(boolean isRefreshSafezones) {
        mDefaultSharedPreferences.edit().putBoolean(REFRESH_SAFEZONES_LIST, isRefreshSafezones).apply();
    }

    public boolean isWebViewShowing() {
        return mDefaultSharedPreferences.getBoolean(WEB_VIEW_IS_SHOWING,false);
    }

    public void setWebViewShowing(boolean needsPushRegistration) {
        mDefaultSharedPreferences.edit().putBoolean(WEB_VIEW_IS_SHOWING,needsPushRegistration).apply();
    }

    public void clearWebViewShowing() {
        // Removing the key makes isWebViewShowing fall back to its default of false.
        mDefaultSharedPreferences.edit().remove(WEB_VIEW_IS_SHOWING).apply();
    }

    public void registerOnSharedPreferenceChangeListener(
            SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        mDefaultSharedPreferences.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    public void unregisterOnSharedPreferenceChangeListener(
            SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        mDefaultSharedPreferences.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    /**
     * Whether push registration still needs to be done.
     * @return True or false if was not registered yet
     */
    public boolean needsPushRegistration() {
        return mDefaultSharedPreferences.getBoolean(APP_NEEDS_PUSH_REGISTRATION, true);
    }

    /**
     * To be used to turn pushRegistration on or off.
     * @param needsPushRegistration true/yes or false/no
     */
    public void setNeedsPushRegistration(boolean needsPushRegistration) {
        mDefaultSharedPreferences.edit().putBoolean(APP_NEEDS_PUSH_REGISTRATION, needsPushRegistration).apply();
    }

    /**
     * Returns a new empty list when nothing is stored. A stored JSON null comes back as null, not
     * an empty list. Malformed JSON makes Gson throw.
     */
    public ArrayList<Analytics> getUnSyncedAnalytics() {
        String analsString = mDefaultSharedPreferences.getString(APP_ANALS_LIST, "");
        if (!TextUtils.isEmpty(analsString)) {
            Type type = new TypeToken<ArrayList<Analytics>>(){}.getType();
            return mGson.fromJson(analsString, type);
        }
        return new ArrayList<>();
    }

    /**
     * The lock covers only this write. A caller's get, modify, set sequence is not atomic, and a
     * concurrent writer can overwrite entries added in between.
     */
    public synchronized void setUnSyncedAnalytics(ArrayList<Analytics> analsList){
        mDefaultSharedPreferences.edit().putString(APP_ANALS_LIST, mGson.toJson(analsList)).apply();
    }

    public int getMapViewForDevice() {
        // -1 means no device is selected.
        return mDefaultSharedPreferences.getInt(SHOW_MAP_VIEW_FOR_DEVICE, -1);
    }

    public void setMapViewForDevice(int deviceId){
        mDefaultSharedPreferences.edit().putInt(SHOW_MAP_VIEW_FOR_DEVICE, deviceId).apply();
    }

    public long getLastTimeAppNotificationsChecking() {
        return mDefaultSharedPreferences.getLong(LAST_TIME_APP_NOTIFICATIONS_CHECK, 0);
    }

    public void setLastTimeAppNotificationsChecking(long lastTimeNotificationsCheck){
        mDefaultSharedPreferences.edit().putLong(LAST_TIME_APP_NOTIFICATIONS_CHECK, lastTimeNotificationsCheck).apply();
    }

    public boolean isAppNotificationsCloseByUser() {
        return mDefaultSharedPreferences.getBoolean(APP_NOTIFICATIONS_VIEW_CLOSED_BY_USER, false);
    }

    public void setAppNotificationsCloseByUser(boolean closeByUser){
        mDefaultSharedPreferences.edit().putBoolean(APP_NOTIFICATIONS_VIEW_CLOSED_BY_USER, closeByUser).apply();
    }

    /* Method to Return whether full log report is to be sent or not
     */
    public boolean isFullLogs() {
        // Defaults to true. The key string contains a semicolon and must stay exactly as written
        // to keep reading existing values.
        return mDefaultSharedPreferences.getBoolean(APP_SUPPORT_FULL_LOGS, true);
    }
    /* Method to save under preference whether full log report is to be sent or not.
     * Full logs is True(on) by default
     * @param fullLogs value set to true (full logs) or false (only without the logcat report)
     */
    public void setFullLogs(boolean fullLogs) {
        mDefaultSharedPreferences.edit().putBoolean(APP_SUPPORT_FULL_LOGS, fullLogs).apply();
    }

    public boolean areRepeatingTasksEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SHOW_REPEATING_TASKS, false);
    }
    public void setRepeatingTasksEnabled(boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SHOW_REPEATING_TASKS, enabled).apply();
    }
    public boolean isGabbWatchMaxMustBeShown(){
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SHOW_GABB_WATCH_MAX, true);
    }

    public void setGabbWatchMaxMustBeShown(boolean mustBeShown){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SHOW_GABB_WATCH_MAX, mustBeShown).apply();
    }

    public boolean shouldShowGabbGoWelcome(){
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SHOW_GABB_GO_WELCOME, true);
    }

    public void setShouldShowGabbGoWelcome(boolean showGabbGoWelcome){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SHOW_GABB_GO_WELCOME, showGabbGoWelcome).apply();
    }

    /**
     * Static, so it can be used without an instance. Gson writes the Integer keys as JSON strings.
     * Nothing is written if no preferences are returned.
     */
    public static void saveDeviceListManuelRefresh(Context context, Map<Integer, Long> map) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (pref != null) {
            Gson gson = new Gson();
            String json = gson.toJson(map);
            pref.edit().remove("LastRefreshTimexMap").putString("LastRefreshTimexMap", json).apply();
        }
    }

    /**
     * Returns an empty map when nothing is stored or the stored JSON cannot be parsed; the
     * exception is only printed. The TypeToken turns the string keys back into Integer.
     */
    public static Map<Integer, Long> loadDeviceListManuelRefresh(Context context) {
        Map<Integer, Long> map = new HashMap<>();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            if (pref != null ) {
                Gson gson = new Gson();
                String json = pref.getString("LastRefreshTimexMap", "");
                if (!TextUtils.isEmpty(json)) {
                    map = gson.fromJson(json, new TypeToken<HashMap<Integer, Long>>() {}.getType());
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return map;
    }

    public void setSkipButtonInSetupGabbId(boolean skipped) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SETUP_GABB_ID, skipped).apply();
    }

    /**
     * Returns true only if all of these hold: the version is newer than the last one read, its
     * start date has passed, and today is before the stored end date. An unknown version throws;
     * see ANNOUNCEMENT_VERSIONS.
     */
    public boolean showAnnouncement(int announcementVersion) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The MIN_VALUE default means any version counts as unread until setAnnouncementRead
        // stores one.
        int lastRead = sharedPreferences.getInt(ANNOUNCEMENT_LAST_READ_VERSION, Integer.MIN_VALUE);

        if (lastRead >= announcementVersion) {
            return false;
        }

        long startDate = ANNOUNCEMENT_START_DATES[ANNOUNCEMENT_VERSIONS.indexOf(announcementVersion)];
        // The wall clock is shifted by timeOffset before the comparison, so the start date is
        // matched against local time rather than UTC.
        if (startDate >= System.currentTimeMillis() + timeOffset) {
            return false;
        }

        Date currentDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault(Locale.Category.FORMAT));
        String endDate = sharedPreferences.getString(ANNOUNCEMENT_END_DATE, "");

        // First display: the announcement stays visible for 60 days
        if (endDate.isEmpty()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currentDate);
            // The end date is stored without a time. If the first check is on day D, parsing gives
            // midnight at the start of day D+60, so the announcement shows through day D+59.
            calendar.add(Calendar.DAY_OF_YEAR, 60);
            String dateString = dateFormat.format(calendar.getTime());
            sharedPreferences.edit().putString(ANNOUNCEMENT_END_DATE, dateString).apply();
            endDate = dateString;
        }
        Date endOfDate = null;
        try {
            endOfDate = dateFormat.parse(endDate);
            return currentDate.before(endOfDate);
        } catch (ParseException e) {
            // An unparseable end date hides the announcement and stays stored until
            // setAnnouncementRead clears it.
            return false;
        }
    }

    /**
     * Clearing the end date here lets the next version begin its own 60-day window in
     * showAnnouncement.
     */
    public void setAnnouncementRead(int version) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(ANNOUNCEMENT_LAST_READ_VERSION, version)
                .putString(ANNOUNCEMENT_END_DATE,"")
                .apply();
    }
}
