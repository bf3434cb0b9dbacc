// Stand-in for the app's backend (tests only): in-memory state served over HTTP on a loopback port.
package com.ralsato.stub.backend;

import com.google.gson.JsonObject;
import com.ralsato.stub.backend.Router.Reply;
import com.ralsato.stub.backend.Router.Request;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Keeps accounts, tokens and watches in memory and answers the app's REST calls from them. Tests
 * seed state through the public methods and point the app at {@link #baseUrl()}.
 */
public final class StubBackend {

    static final long TOKEN_LIFETIME_MS = TimeUnit.HOURS.toMillis(1);

    private final Router router = new Router();
    private final Map<String, Account> accountsByEmail = new HashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, Account> refreshTokens = new HashMap<>();
    private final Map<String, String> activationCodes = new HashMap<>();
    private int nextId = 1;
    private HttpServer server;

    public StubBackend() {
        AccountRoutes.register(this, router);
        DeviceRoutes.register(this, router);
        RegistrationRoutes.register(this, router);
        PairingRoutes.register(this, router);
        SafeZoneRoutes.register(this, router);
        ContactRoutes.register(this, router);
        MapRoutes.register(this, router);
        AppRoutes.register(this, router);
        ChatRoutes.register(this, router);
        EventRoutes.register(this, router);
        DashboardRoutes.register(this, router);
        ActivityRoutes.register(this, router);
        SettingsRoutes.register(this, router);
    }

    /** Binds 127.0.0.1 on a free port. */
    public StubBackend start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", router);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL the app's Retrofit uses, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public Router router() {
        return router;
    }

    /** The requests served so far, see {@link Router#log()}. */
    public List<String> log() {
        return router.log();
    }

    public synchronized Account addAccount(String email, String password, String firstName, String lastName) {
        Account account = new Account(nextId++, email, password, firstName, lastName);
        accountsByEmail.put(email.toLowerCase(Locale.ROOT), account);
        return account;
    }

    public synchronized Watch addWatch(Account account, String imei, String name, int type) {
        Watch watch = new Watch(nextId++, account, imei, name, type);
        account.watches.add(watch);
        return watch;
    }

    /** A pending guardian invitation from one account to another; returns its token. */
    public synchronized String invite(Account from, Account to) {
        String token = UUID.randomUUID().toString();
        to.invitations.put(token, from);
        return token;
    }

    /** The activation code the watch with this IMEI shows, null when none was sent. */
    public synchronized String activationCode(String imei) {
        return activationCodes.get(imei);
    }

    /** Sends a code to the watch: the pending one again, or a new 4-digit one. */
    synchronized void newActivationCode(String imei) {
        activationCodes.computeIfAbsent(imei, k -> String.valueOf(1000 + new Random().nextInt(9000)));
    }

    synchronized void dropActivationCode(String imei) {
        activationCodes.remove(imei);
    }

    /** The watch with this IMEI on any account, or null. */
    synchronized Watch findWatch(String imei) {
        for (Account account : accountsByEmail.values()) {
            for (Watch watch : account.watches) {
                if (watch.imei.equals(imei)) {
                    return watch;
                }
            }
        }
        return null;
    }

    /** Stores a contact (JSON as the app's Contact names it) under a new "id". */
    public synchronized JsonObject addContact(Account account, JsonObject contact) {
        contact.addProperty("id", nextId++);
        if (!contact.has("invitePending")) {
            contact.addProperty("invitePending", false);
        }
        account.contacts.add(contact);
        return contact;
    }

    /** A friend request to the watch from another child's watch named otherName. */
    public synchronized JsonObject addFriendRequest(Account account, Watch watch, String otherName, boolean otherApproved) {
        JsonObject friend = ContactRoutes.friendRequest(nextId++, watch, nextId++, otherName, otherApproved);
        account.friends.add(friend);
        return friend;
    }

    /** Whether a what's-new page is published; without one the page's init answers 404. */
    public volatile boolean whatsNew;

    /** In-app announcements as the app's AppNotification names them, served as one file. */
    final List<JsonObject> announcements = new ArrayList<>();

    /** Publishes an announcement for every phone and device, with a new "id". */
    public synchronized JsonObject addAnnouncement(String title, String body, boolean persistent) {
        JsonObject announcement = new JsonObject();
        announcement.addProperty("id", nextId++);
        announcement.addProperty("title", title);
        announcement.addProperty("body", body);
        announcement.addProperty("persistent", persistent);
        announcements.add(announcement);
        return announcement;
    }

    /** A location fix of the watch at that time (GPS source, 20 m radius). */
    public synchronized JsonObject addFix(Watch watch, double latitude, double longitude, long millis) {
        JsonObject fix = new JsonObject();
        fix.addProperty("Id", nextId++);
        fix.addProperty("Latitude", latitude);
        fix.addProperty("Longitude", longitude);
        fix.addProperty("Radius", 20);
        fix.addProperty("GPSDate", iso(millis));
        fix.addProperty("SourceType", 1);
        watch.fixes.add(fix);
        return fix;
    }

    /** A call of the watch (type 0 missed, 1 incoming, 2 outgoing), duration in seconds. */
    public synchronized JsonObject addCall(Watch watch, int type, String description, long millis, int duration) {
        JsonObject call = new JsonObject();
        call.addProperty("type", type);
        call.addProperty("description", description);
        call.addProperty("time", iso(millis));
        call.addProperty("duration", duration);
        watch.calls.add(call);
        return call;
    }

    /** Files uploaded to the chat, by the number in their reference. */
    final Map<Integer, byte[]> chatFiles = new HashMap<>();

    synchronized int newId() {
        return nextId++;
    }

    /** A message center event (type as the app's NotificationV2 reads it) created now, with a new "id". */
    public synchronized JsonObject addEvent(Account account, int type, String description, Integer deviceId,
                                            String... arguments) {
        JsonObject event = EventRoutes.event(nextId++, type, description, deviceId, arguments);
        account.events.add(event);
        account.unreadEvents++;
        return event;
    }

    /** Makes every access token of the account invalid now, while the app still believes it valid. */
    public synchronized void expireAccessToken(Account account) {
        for (Token token : accessTokens.values()) {
            if (token.account == account) {
                token.expiresAt = 0;
            }
        }
    }

    /** Makes every refresh token of the account invalid, so the next refresh fails. */
    public synchronized void revokeRefreshToken(Account account) {
        refreshTokens.values().removeIf(a -> a == account);
    }

    /** Forgets the account and every token of it. */
    synchronized void removeAccount(Account account) {
        accountsByEmail.values().remove(account);
        accessTokens.values().removeIf(token -> token.account == account);
        revokeRefreshToken(account);
    }

    public synchronized Account findAccount(String email) {
        return email == null ? null : accountsByEmail.get(email.toLowerCase(Locale.ROOT));
    }

    /** The account with this id, or null. */
    synchronized Account findAccount(int id) {
        for (Account account : accountsByEmail.values()) {
            if (account.id == id) {
                return account;
            }
        }
        return null;
    }

    /** A new access token for the account; with a null refresh token a new one is issued too. */
    synchronized Session newSession(Account account, String refreshToken) {
        if (refreshToken == null) {
            refreshToken = UUID.randomUUID().toString();
            refreshTokens.put(refreshToken, account);
        }
        Token token = new Token(account, System.currentTimeMillis() + TOKEN_LIFETIME_MS);
        String accessToken = UUID.randomUUID().toString();
        accessTokens.put(accessToken, token);
        return new Session(accessToken, refreshToken, token.expiresAt);
    }

    synchronized Account accountOfRefreshToken(String refreshToken) {
        return refreshToken == null ? null : refreshTokens.get(refreshToken);
    }

    /** Drops the access token of an "Authorization: Bearer ..." value and the account's refresh tokens. */
    synchronized void logout(String authorization) {
        Token token = accessTokens.remove(bearer(authorization));
        if (token != null) {
            revokeRefreshToken(token.account);
        }
    }

    /** The account of the request's bearer token; answers 401 when it is missing, unknown or expired. */
    synchronized Account account(Request request) {
        Token token = accessTokens.get(bearer(request.header("Authorization")));
        if (token == null || token.expiresAt <= System.currentTimeMillis()) {
            throw Reply.error(401, 0, "Unauthorized");
        }
        return token.account;
    }

    /** The account's watch with this id; answers 404 otherwise. */
    synchronized Watch watch(Account account, int id) {
        for (Watch watch : account.watches) {
            if (watch.id == id) {
                return watch;
            }
        }
        throw Reply.error(404, 0, "Device not found");
    }

    /** The app's Date format: yyyy-MM-dd'T'HH:mm:ss.SSS'Z' in UTC. */
    static String iso(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private static String bearer(String authorization) {
        return authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
    }

    private static final class Token {
        final Account account;
        long expiresAt;

        Token(Account account, long expiresAt) {
            this.account = account;
            this.expiresAt = expiresAt;
        }
    }

    /** What login and refresh hand out. */
    static final class Session {
        final String accessToken;
        final String refreshToken;
        final long expiresAt;

        Session(String accessToken, String refreshToken, long expiresAt) {
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.expiresAt = expiresAt;
        }
    }
}
