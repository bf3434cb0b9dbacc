/*
 * Describes one device from the map reply, with Gson accepting each key in either case, and
 * decides from its type code which features the app offers for it. The static helpers test a bare
 * type code so a type can be classified without a Device, and the instance checks pass the stored
 * type to them. Every supports method reduces to isWatch or isTracker, so changing which codes
 * count as watches changes all of those features at once.
 */
package com.ralsato.framework.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * One watch, phone or tracker of the account, as listed by GET v2/map. Keys are read in PascalCase
 * or camelCase, like LocationHistory.
 */
public class Device implements Serializable {

    // Values of the "Type" key.
    private static final int TYPE_WATCH = 1;
    /**
     * With TYPE_WATCH these cover codes 1 to 9; any other code, including the default 0 when the
     * key is missing, matches none of the checks below, so every supports method returns false for
     * it.
     */
    private static final int TYPE_TRACKER = 2;
    private static final int TYPE_GABB_WATCH = 3;
    private static final int TYPE_GABB_WATCH_3 = 4;
    private static final int TYPE_GABB_WATCH_4 = 5;
    private static final int TYPE_GABB_WIKO = 6;
    private static final int TYPE_GABB_SMARTPHONE = 7;
    private static final int TYPE_COSMO_WATCH = 8;
    private static final int TYPE_COSMO_PHONE = 9;

    // Hardware versions of the Cosmo watch that has its own SMS messaging.
    private static final String COSMO_NATIVE_MESSAGING_HW_PREFIX = "JT5_";

    /**
     * Public and boxed: a device without an Id key has a null id, and code may read or write the
     * field directly, bypassing setId.
     */
    @SerializedName(value = "Id", alternate = "id")
    public Integer id;

    @SerializedName(value = "FirstName", alternate = "firstName")
    private String firstName;

    @SerializedName(value = "LastName", alternate = "lastName")
    private String lastName;

    @SerializedName(value = "BirthDate", alternate = "birthDate")
    private Date birthDate;

    /**
     * Public like id, so height and weight can be changed without a setter.
     */
    @SerializedName(value = "Height", alternate = "height")
    public float height;

    @SerializedName(value = "Weight", alternate = "weight")
    public float weight;

    @SerializedName(value = "Photo", alternate = "photo")
    private String photo;

    @SerializedName(value = "Imei", alternate = "imei")
    private String imei;

    @SerializedName(value = "GsmNumber", alternate = "gsmNumber")
    private String gsmNumber;

    @SerializedName(value = "ActivationCode", alternate = "activationCode")
    private String activationCode;

    /**
     * Has no setter, so the type comes only from parsing, and it drives every is and supports
     * method below.
     */
    @SerializedName(value = "Type", alternate = "type")
    private int type;

    /**
     * Gender of the child: 0 other, 1 male, 2 female.
     */
    @SerializedName(value = "ProfileType", alternate = "profileType")
    private int profileType;

    @SerializedName(value = "HardwareVersion", alternate = "hardwareVersion")
    private String hardwareVersion;

    @SerializedName(value = "FirmwareVersion", alternate = "firmwareVersion")
    private String firmwareVersion;

    @SerializedName(value = "FirmwareName", alternate = "firmwareName")
    private String firmwareName;

    /**
     * Doubles default to 0.0 when missing, so an unknown position reads as 0, 0; check isValid
     * before placing the device on a map.
     */
    @SerializedName(value = "Latitude", alternate = "latitude")
    private double latitude;

    @SerializedName(value = "Longitude", alternate = "longitude")
    private double longitude;

    @SerializedName(value = "Radius", alternate = "radius")
    private double radius;

    /**
     * The PascalCase key is GPSDate in capitals; matching is exact, so a key spelled GpsDate would
     * be ignored.
     */
    @SerializedName(value = "GPSDate", alternate = "gpsDate")
    private Date gpsDate;

    @SerializedName(value = "BatteryLevel", alternate = "batteryLevel")
    private int batteryLevel;

    /**
     * Most school modes this device accepts.
     */
    @SerializedName(value = "Limit", alternate = "limit")
    private int limit;

    /**
     * Number of school modes this device has.
     */
    @SerializedName(value = "SchoolMode", alternate = "schoolMode")
    private int schoolMode;

    /**
     * Each of these flags defaults to false when its key is absent from the reply.
     */
    @SerializedName(value = "IsGuest", alternate = "isGuest")
    private boolean isGuest;

    @SerializedName(value = "IsShutdown", alternate = "isShutdown")
    private boolean isShutdown;

    @SerializedName(value = "IsEmergencyMode", alternate = "isEmergencyMode")
    private boolean isEmergencyMode;

    @SerializedName(value = "IsValid", alternate = "isValid")
    private boolean isValid;

    @SerializedName(value = "IsInitialized", alternate = "isInitialized")
    private boolean isInitialized;

    @SerializedName(value = "IsOtaReady", alternate = "isOtaReady")
    private boolean isOtaReady;

    /**
     * Gson uses a no-argument constructor when one exists, so fields whose keys are missing keep
     * their Java defaults: null, 0 or false.
     */
    public Device() {
    }

    /**
     * Only code 3 counts here; the Gabb watch 3 and 4 codes, 4 and 5, are checked by
     * isGabbWatch3Or4.
     */
    public static boolean isGabbWatch(int type) {
        return type == TYPE_GABB_WATCH;
    }

    public static boolean isGabbWikoDevice(int type) {
        return type == TYPE_GABB_WIKO;
    }

    /**
     * Only code 8; the Cosmo phone, code 9, is a separate check and is not a watch.
     */
    public static boolean isCosmoWatch(int type) {
        return type == TYPE_COSMO_WATCH;
    }

    public static boolean isCosmoPhone(int type) {
        return type == TYPE_COSMO_PHONE;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Takes an int and boxes it, so this setter can never put null back.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getGsmNumber() {
        return gsmNumber;
    }

    public void setGsmNumber(String gsmNumber) {
        this.gsmNumber = gsmNumber;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    public int getType() {
        return type;
    }

    public int getProfileType() {
        return profileType;
    }

    public void setProfileType(int profileType) {
        this.profileType = profileType;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getFirmwareName() {
        return firmwareName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public Date getGpsDate() {
        return gpsDate;
    }

    public void setGpsDate(Date gpsDate) {
        this.gpsDate = gpsDate;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public int getLimit() {
        return limit;
    }

    public int getSchoolMode() {
        return schoolMode;
    }

    public boolean isGuest() {
        return isGuest;
    }

    public boolean isShutdown() {
        return isShutdown;
    }

    public void setShutDown(boolean shutdown) {
        isShutdown = shutdown;
    }

    public boolean isEmergencyMode() {
        return isEmergencyMode;
    }

    public void setEmergencyMode(boolean emergencyMode) {
        isEmergencyMode = emergencyMode;
    }

    /**
     * True when the device has a known location.
     */
    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public boolean isOtaReady() {
        return isOtaReady;
    }

    /**
     * Code 2 only; trackers get pet steps and none of the watch features.
     */
    public boolean isTracker() {
        return type == TYPE_TRACKER;
    }

    public boolean isGabbWatch() {
        return isGabbWatch(type);
    }

    /**
     * Codes 4 and 5; both also count as watches in isWatch, while isGabbWatch covers only code 3.
     */
    public boolean isGabbWatch3Or4() {
        return type == TYPE_GABB_WATCH_3 || type == TYPE_GABB_WATCH_4;
    }

    public boolean isGabbWikoDevice() {
        return isGabbWikoDevice(type);
    }

    public boolean isGabbSmartphone() {
        return type == TYPE_GABB_SMARTPHONE;
    }

    /**
     * A Cosmo watch whose hardware version starts with "JT5_".
     */
    public boolean hwSupportsCosmoNativeMessaging() {
        // The null check comes before startsWith, so a Cosmo watch with no hardware version
        // returns false instead of throwing; "JT5_A" on type 8 gives true, while "jt5_A" gives
        // false because the match is case-sensitive, and type 9 is false whatever its hardware.
        return isCosmoWatch(type) && hardwareVersion != null
                && hardwareVersion.startsWith(COSMO_NATIVE_MESSAGING_HW_PREFIX);
    }

    /**
     * Each watch feature delegates to isWatch, so for one device they are all true or all false;
     * trackers, Gabb Wiko, Gabb smartphones and Cosmo phones get none of them.
     */
    public boolean supportsSteps() {
        return isWatch();
    }

    public boolean supportsSchoolMode() {
        return isWatch();
    }

    public boolean supportsReminders() {
        return isWatch();
    }

    public boolean supportsSleepMonitor() {
        return isWatch();
    }

    public boolean supportsHeartRateMonitor() {
        return isWatch();
    }

    public boolean supportsScheduledPower() {
        return isWatch();
    }

    public boolean supportsLostMode() {
        return isWatch();
    }

    /**
     * The one feature tied to trackers rather than watches, so it is false for every watch type.
     */
    public boolean supportsPetSteps() {
        return isTracker();
    }

    /**
     * True for codes 1, 3, 4, 5 and 8; for example code 5 passes through isGabbWatch3Or4, while
     * codes 2, 6, 7 and 9 fall through to false.
     */
    private boolean isWatch() {
        return type == TYPE_WATCH || isGabbWatch(type) || isGabbWatch3Or4() || isCosmoWatch(type);
    }
}
