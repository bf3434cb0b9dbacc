// Stand-in for the app's backend (tests only): the child dashboard's calls.
package com.ralsato.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralsato.stub.backend.Router.Reply;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Serves DeviceApi findMyWatch, unregisterDevice, shutdown, checkDeviceFw, startFwUpdate,
 * getLocationHistoryForPeriod, getCallLogs and getChildProfile, DeviceSettingsApi
 * updateDeviceSettingsV3 and OtaApi startOta, JSON names as in the app's models.
 */
final class DashboardRoutes {

    private DashboardRoutes() {
    }

    static void register(StubBackend backend, Router router) {
        router.add("POST", "v2/findMyWatch/{deviceId}", request -> command(backend, request, "find"));
        router.add("POST", "v2/device/unregister", request -> {
            Account account = backend.account(request);
            synchronized (backend) {
                Watch watch = backend.watch(account, request.json().get("deviceId").getAsInt());
                account.watches.remove(watch);
            }
            return Reply.ok(null);
        });
        router.add("GET", "device/shutdown", request -> {
            Watch watch = backend.watch(backend.account(request), Integer.parseInt(request.query("deviceId")));
            synchronized (backend) {
                watch.commands.add("shutdown");
                watch.status.addProperty("IsShutdown", true);
            }
            return Reply.ok(null);
        });
        router.add("POST", "v2/firmware/check/{deviceId}", request -> command(backend, request, "fw-check"));
        router.add("POST", "v2/firmware/update/{deviceId}", request -> command(backend, request, "fw-update"));
        router.add("POST", "v2/ota/start/{deviceId}", request -> command(backend, request, "ota-start"));
        // The fixes whose GPSDate lies within [from, to], both in epoch seconds.
        router.add("POST", "v2/map/history/{deviceId}", request -> {
            Watch watch = backend.watch(backend.account(request), request.intParam("deviceId"));
            JsonObject period = request.json();
            long from = period.get("from").getAsLong() * 1000;
            long to = period.get("to").getAsLong() * 1000;
            JsonArray fixes = new JsonArray();
            synchronized (backend) {
                for (JsonObject fix : watch.fixes) {
                    long time = millis(fix.get("GPSDate").getAsString());
                    if (time >= from && time <= to) {
                        fixes.add(fix.deepCopy());
                    }
                }
            }
            return Reply.ok(fixes);
        });
        router.add("GET", "v2/calllogging/{deviceId}", request -> {
            Watch watch = backend.watch(backend.account(request), request.intParam("deviceId"));
            JsonArray calls = new JsonArray();
            synchronized (backend) {
                watch.calls.forEach(call -> calls.add(call.deepCopy()));
            }
            return Reply.ok(calls);
        });
        router.add("GET", "v2/device/profile/{deviceId}", request -> {
            Watch watch = backend.watch(backend.account(request), request.intParam("deviceId"));
            JsonObject profile = new JsonObject();
            synchronized (backend) {
                profile.addProperty("FirstName", watch.name);
                for (Map.Entry<String, JsonElement> entry : watch.profile.entrySet()) {
                    profile.add(entry.getKey(), entry.getValue());
                }
            }
            // Update-profile sends the birth date in epoch milliseconds; the app reads ISO dates.
            if (profile.has("BirthDate") && !profile.get("BirthDate").isJsonNull()) {
                profile.addProperty("BirthDate", StubBackend.iso(profile.get("BirthDate").getAsLong()));
            }
            return Reply.ok(profile);
        });
        router.add("PUT", "v3/device/{deviceId}/settings", request -> {
            Watch watch = backend.watch(backend.account(request), request.intParam("deviceId"));
            synchronized (backend) {
                for (Map.Entry<String, JsonElement> entry : request.json().entrySet()) {
                    watch.settings.add(entry.getKey(), entry.getValue());
                }
            }
            return Reply.ok(null);
        });
    }

    /** Records a command sent to the watch. */
    private static Reply command(StubBackend backend, Router.Request request, String command) {
        Watch watch = backend.watch(backend.account(request), request.intParam("deviceId"));
        synchronized (backend) {
            watch.commands.add(command);
        }
        return Reply.ok(null);
    }

    private static long millis(String iso) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(iso).getTime();
    }
}
