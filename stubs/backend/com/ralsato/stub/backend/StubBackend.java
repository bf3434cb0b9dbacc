// Stand-in for the app's backend (tests only): in-memory state served over HTTP on a loopback port.
package com.ralsato.stub.backend;

import com.ralsato.stub.backend.Router.Reply;
import com.ralsato.stub.backend.Router.Request;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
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
    private int nextId = 1;
    private HttpServer server;

    public StubBackend() {
        AccountRoutes.register(this, router);
        DeviceRoutes.register(this, router);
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

    synchronized Account findAccount(String email) {
        return email == null ? null : accountsByEmail.get(email.toLowerCase(Locale.ROOT));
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
