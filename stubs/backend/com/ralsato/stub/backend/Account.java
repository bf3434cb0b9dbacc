// Stand-in for the app's backend (tests only): one parent account as the stand-in keeps it.
package com.ralsato.stub.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A parent account; tests seed it through {@link StubBackend#addAccount}. */
public final class Account {
    public final int id;
    public final String email;
    public String password;
    public String firstName;
    public String lastName;
    public String phone = "";
    /** False makes login answer error code 66 and isEmailVerifiedV2 answer status 401. */
    public boolean emailVerified = true;
    /** Sign-in is refused before this time (ms), naming it as the next valid request date; 0 for none. */
    public long lockedUntil;
    /** Confirmation e-mails sent: one at registration, one per resend. */
    public int verificationEmails;
    /** Base64 picture sent at registration, "" for none. */
    public String photo = "";
    public final Date passwordDate = new Date();
    public final List<Watch> watches = new ArrayList<>();
    /** Safe zones as the app's SafeZoneV2 names them, each with its "id". */
    public final List<JsonObject> safeZones = new ArrayList<>();
    /** Pending guardian invitations to this account: token -> inviting account. */
    public final Map<String, Account> invitations = new LinkedHashMap<>();
    /** Events the message center has not shown yet (the unread badge). */
    public int unreadEvents;
    /** The watches' phone book as the app's Contact names it, each with its "id". */
    public final List<JsonObject> contacts = new ArrayList<>();
    /** Friend requests as the app's PendingFriend names them. */
    public final List<JsonObject> friends = new ArrayList<>();
    /** Chat groups as the app's GroupChat names them (id, name, participants). */
    public final List<JsonObject> chatGroups = new ArrayList<>();
    /** Chat messages per thread ("device/3", "user/1", "group/7") as the app's Message names them. */
    public final Map<String, List<JsonObject>> chatMessages = new LinkedHashMap<>();
    /** The message center's events as the app's NotificationV2 names them. */
    public final List<JsonObject> events = new ArrayList<>();
    /** The push token the phone registered last, null before. */
    public String pushToken;
    /** Reminders and school modes as the app's Alarm names them ("devices" holds watch ids), each with its "id". */
    public final List<JsonObject> alarms = new ArrayList<>();
    /** True makes the alarm list answer 503. */
    public boolean alarmsUnavailable;
    /** Alert preferences as the app's UserPrefs names them; an alert not set here is on. */
    public final JsonObject preferences = new JsonObject();
    /** True makes the preferences answer 503. */
    public boolean preferencesUnavailable;
    /** True makes the profile answer 503. */
    public boolean profileUnavailable;

    Account(int id, String email, String password, String firstName, String lastName) {
        this.id = id;
        this.email = email;
        this.password = password;
        this.firstName = firstName;
        this.lastName = lastName;
    }
}
