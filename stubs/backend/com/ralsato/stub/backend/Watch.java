// Stand-in for the app's backend (tests only): one watch of an account and its settings.
package com.ralsato.stub.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/** A watch; tests seed it through {@link StubBackend#addWatch}. */
public final class Watch {
    public final int id;
    public final Account account;
    public final String imei;
    public String name;
    /** Another parent's watch shared with this account (the device list's IsGuest). */
    public boolean guest;
    /** The device type number the app's Device class reads (8 = Cosmo watch). */
    public int type;
    /** The settings as the app's DeviceSettingsV2 names them, at first those a paired watch reports; a settings update merges into it. */
    public final JsonObject settings = new JsonObject();
    /** Set by pairing: the child's last name, the watch number and the base64 photo. */
    public String lastName;
    public String gsmNumber;
    public String photo;
    /** Contacts added through add-devices: ownerId, firstName, lastName, phone. */
    public final List<JsonObject> contacts = new ArrayList<>();
    /** The last report as the device list names it (Latitude, Longitude, GPSDate, BatteryLevel, IsInitialized, IsShutdown...). */
    public final JsonObject status = new JsonObject();
    /** Preset chat messages as the app's PresetMessage names them (id, message). */
    public final List<JsonObject> presetMessages = new ArrayList<>();
    /** Commands sent to the watch, oldest first: "find", "shutdown", "fw-check", "fw-update", "ota-start", "logs-start", "logs-send". */
    public final List<String> commands = new ArrayList<>();
    /** The child's profile beside the name as update-profile sends it: Gender, Height, Weight, BirthDate (epoch ms). */
    public final JsonObject profile = new JsonObject();
    /** Location fixes as the app's LocationHistory names them; see {@link StubBackend#addFix}. */
    public final List<JsonObject> fixes = new ArrayList<>();
    /** Calls as the app's CallLogItem names them; see {@link StubBackend#addCall}. */
    public final List<JsonObject> calls = new ArrayList<>();
    /** Daily step totals as the app's StepsCounterDaily.Day names them (date yyyy-MM-dd, steps, calories, distance). */
    public final List<JsonObject> stepDays = new ArrayList<>();
    /** The daily step goal the parent set, null before. */
    public Integer dailyStepGoal;
    /** The device list's HardwareVersion ("JT2_…" older, "JT4_"/"JT5_"/"81…" newer); a status entry overrides it. */
    public String hardwareVersion = "JT2_B1";
    /** The device list's FirmwareVersion, which every paired watch reports; a status entry overrides it. */
    public String firmwareVersion = "1.0";
    /** The most school modes the watch holds (the device's "Limit"). */
    public int schoolModeLimit = 5;

    Watch(int id, Account account, String imei, String name, int type) {
        this.id = id;
        this.account = account;
        this.imei = imei;
        this.name = name;
        this.type = type;
        settings.addProperty("trackingEnabled", true);
        settings.addProperty("trackingInterval", 900);
        settings.addProperty("trackingTimeEnabled", false);
        settings.addProperty("trackingStartTime", "07:00");
        settings.addProperty("trackingEndTime", "19:00");
        settings.addProperty("muteRingerEnabled", false);
        settings.addProperty("timeFormat", 24);
        settings.addProperty("language", 1);
        settings.add("supportedLanguages", JsonParser.parseString("[{\"id\": 1, \"name\": \"English\"}, {\"id\": 2, \"name\": \"Français\"}]"));
        settings.add("scheduledPower", JsonParser.parseString("{\"powerStartTime\": \"21:00\", \"powerEndTime\": \"06:30\", \"active\": false}"));
    }
}
