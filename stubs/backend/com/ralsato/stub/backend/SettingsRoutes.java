// Stand-in for the app's backend (tests only): the parent's preferences, profile, picture, password and account removal.
package com.ralsato.stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralsato.stub.backend.Router.Reply;

import java.util.Base64;

/**
 * Serves UserApi getUserPreferencesV2, updatePreferencesV2, unregisterUserProfile, updateUserProfile, fetchUserImage
 * and changePassword, and DeviceApi startDeviceLogs/sendDeviceLogs; JSON names as in the app's UserPrefs, UserAccount,
 * UserPassword and DeviceEvent.LogsDuration.
 */
final class SettingsRoutes {

    /** The body status ChangePasswordFragment reads as "wrong old password". */
    static final int WRONG_OLD_PASSWORD = 92;

    private static final String[] ALERTS = {"zoneBreach", "lostConnection", "batteryLow"};

    private SettingsRoutes() {
    }

    static void register(StubBackend backend, Router router) {
        // Alerts the account never set are on.
        router.add("GET", "v2/user/preferences", request -> {
            Account account = backend.account(request);
            synchronized (backend) {
                if (account.preferencesUnavailable) {
                    throw Reply.error(503, 0, "Preferences unavailable");
                }
                JsonObject prefs = new JsonObject();
                for (String alert : ALERTS) {
                    prefs.addProperty(alert, !account.preferences.has(alert) || account.preferences.get(alert).getAsBoolean());
                }
                return Reply.ok(prefs);
            }
        });
        router.add("POST", "v2/user/preferences", request -> {
            Account account = backend.account(request);
            JsonObject update = request.json();
            synchronized (backend) {
                for (String alert : ALERTS) {
                    if (update.has(alert)) {
                        account.preferences.add(alert, update.get(alert));
                    }
                }
            }
            return Reply.ok(null);
        });
        router.add("POST", "v2/user/unregister", request -> {
            backend.removeAccount(backend.account(request));
            return Reply.ok(null);
        });
        router.add("PUT", "v2/user/update", request -> {
            Account account = backend.account(request);
            JsonObject update = request.json();
            synchronized (backend) {
                account.firstName = string(update, "firstName", account.firstName);
                account.lastName = string(update, "lastName", account.lastName);
                account.phone = string(update, "phone", account.phone);
                account.photo = string(update, "photo", account.photo);
            }
            return Reply.ok(null);
        });
        // The picture as sent (base64 in the profile), or 404 when the account has none.
        router.add("GET", "v2/user/image", request -> {
            Account account = backend.account(request);
            String photo;
            synchronized (backend) {
                photo = account.photo;
            }
            if (photo == null || photo.isEmpty()) {
                throw Reply.error(404, 0, "No image");
            }
            return Reply.bytes(Base64.getMimeDecoder().decode(photo));
        });
        router.add("POST", "v2/password/set", request -> {
            Account account = backend.account(request);
            JsonObject body = request.json();
            synchronized (backend) {
                if (!account.password.equals(string(body, "oldPassword", null))) {
                    throw new Reply(400, Reply.envelope(WRONG_OLD_PASSWORD, "Wrong current password", null));
                }
                account.password = string(body, "newPassword", account.password);
            }
            return Reply.ok(null);
        });
        router.add("POST", "v2/device/logs/start", request -> deviceLogs(backend, request, "logs-start"));
        router.add("POST", "v2/device/logs/send", request -> deviceLogs(backend, request, "logs-send"));
    }

    /** Records the command on each listed watch of the account. */
    private static Reply deviceLogs(StubBackend backend, Router.Request request, String command) {
        Account account = backend.account(request);
        for (JsonElement id : request.json().getAsJsonArray("deviceIds")) {
            Watch watch = backend.watch(account, id.getAsInt());
            synchronized (backend) {
                watch.commands.add(command);
            }
        }
        return Reply.ok(null);
    }

    private static String string(JsonObject o, String key, String otherwise) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : otherwise;
    }
}
