// Stand-in for the app's backend (tests only): sign-in, token refresh, logout and the user profile.
package com.ralsato.stub.backend;

import com.google.gson.JsonObject;
import com.ralsato.stub.backend.Router.Reply;

/** Serves the AccountApi and UserApi calls, JSON names as in the app's Session and UserProfile. */
final class AccountRoutes {

    /** Error codes the login screens look for in the error body. */
    static final int WRONG_CREDENTIALS = 58;
    static final int EMAIL_NOT_VERIFIED = 66;

    private AccountRoutes() {
    }

    static void register(StubBackend backend, Router router) {
        router.add("POST", "v2/account/login", request -> {
            JsonObject body = request.json();
            Account account = backend.findAccount(string(body, "userName"));
            if (account != null && account.lockedUntil > System.currentTimeMillis()) {
                JsonObject error = new JsonObject();
                error.addProperty("nextValidRequestDate", StubBackend.iso(account.lockedUntil));
                JsonObject reply = Reply.envelope(429, "Too many attempts", null);
                reply.add("error", error);
                throw new Reply(429, reply);
            }
            if (account == null || !account.password.equals(string(body, "password"))) {
                throw Reply.error(400, WRONG_CREDENTIALS, "Invalid email or password");
            }
            if (!account.emailVerified) {
                throw Reply.error(400, EMAIL_NOT_VERIFIED, "Email not verified");
            }
            return Reply.ok(session(backend.newSession(account, null)));
        });
        router.add("POST", "v2/account/refresh", request -> {
            String refreshToken = string(request.json(), "refreshToken");
            Account account = backend.accountOfRefreshToken(refreshToken);
            if (account == null) {
                throw Reply.error(400, 0, "Invalid refresh token");
            }
            return Reply.ok(session(backend.newSession(account, refreshToken)));
        });
        router.add("POST", "v2/account/logout", request -> {
            backend.logout(request.header("Authorization"));
            return Reply.ok(null);
        });
        // "Not verified" is a status 401 inside a 200 reply; an HTTP 401 would mean a bad token.
        router.add("GET", "v2/account/email-verified", request -> {
            Account account = backend.findAccount(request.query("email"));
            if (account == null) {
                return new Reply(200, Reply.envelope(404, "Unknown email", null));
            }
            return account.emailVerified ? Reply.ok(null) : new Reply(200, Reply.envelope(401, "Email not verified", null));
        });
        router.add("GET", "v2/user/profile", request -> {
            Account account = backend.account(request);
            if (account.profileUnavailable) {
                throw Reply.error(503, 0, "Profile unavailable");
            }
            JsonObject profile = new JsonObject();
            profile.addProperty("id", account.id);
            profile.addProperty("firstName", account.firstName);
            profile.addProperty("lastName", account.lastName);
            profile.addProperty("email", account.email);
            profile.addProperty("phone", account.phone);
            profile.addProperty("passwordDate", StubBackend.iso(account.passwordDate.getTime()));
            return Reply.ok(profile);
        });
    }

    private static JsonObject session(StubBackend.Session session) {
        JsonObject o = new JsonObject();
        o.addProperty("access_token", session.accessToken);
        o.addProperty("expDate", StubBackend.iso(session.expiresAt));
        o.addProperty("refreshToken", session.refreshToken);
        o.addProperty("type", "Bearer");
        o.addProperty("isVerified", true);
        return o;
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
