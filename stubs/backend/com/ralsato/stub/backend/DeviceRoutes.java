// Stand-in for the app's backend (tests only): the device list and each watch's settings.
package com.ralsato.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralsato.stub.backend.Router.Reply;

import java.util.Map;

/** Serves the DeviceApi and DeviceSettingsApi calls, JSON names as in the app's Device and DeviceSettingsV2. */
final class DeviceRoutes {

    /** Settings keys holding a Date: the app sends epoch seconds and reads ISO strings. */
    private static final String[] DATE_KEYS = {"activeTrackingStart", "activeTrackingEnd"};

    private DeviceRoutes() {
    }

    static void register(StubBackend backend, Router router) {
        router.add("GET", "v2/map", request -> {
            Account account = backend.account(request);
            JsonArray list = new JsonArray();
            synchronized (backend) {
                for (Watch watch : account.watches) {
                    list.add(device(watch));
                }
            }
            JsonObject data = new JsonObject();
            data.add("deviceList", list);
            return Reply.ok(data);
        });
        router.add("POST", "v2/map/refresh/{deviceId}", request -> {
            backend.watch(backend.account(request), request.intParam("deviceId"));
            return Reply.ok(null);
        });
        router.add("GET", "v2/device/{deviceId}/settings", request -> {
            Watch watch = backend.watch(backend.account(request), request.intParam("deviceId"));
            synchronized (backend) {
                return Reply.ok(watch.settings.deepCopy());
            }
        });
        router.add("PUT", "v2/device/{deviceId}/settings", request -> {
            Watch watch = backend.watch(backend.account(request), request.intParam("deviceId"));
            JsonObject update = request.json();
            for (String key : DATE_KEYS) {
                if (update.has(key) && update.get(key).getAsJsonPrimitive().isNumber()) {
                    update.addProperty(key, StubBackend.iso(update.get(key).getAsLong() * 1000));
                }
            }
            synchronized (backend) {
                for (Map.Entry<String, JsonElement> entry : update.entrySet()) {
                    watch.settings.add(entry.getKey(), entry.getValue());
                }
            }
            return Reply.ok(null);
        });
    }

    private static JsonObject device(Watch watch) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", watch.id);
        o.addProperty("FirstName", watch.name);
        o.addProperty("Imei", watch.imei);
        o.addProperty("Type", watch.type);
        o.addProperty("IsGuest", watch.guest);
        o.addProperty("GsmNumber", watch.gsmNumber);
        o.addProperty("HardwareVersion", watch.hardwareVersion);
        o.addProperty("FirmwareVersion", watch.firmwareVersion);
        for (Map.Entry<String, JsonElement> entry : watch.status.entrySet()) {
            o.add(entry.getKey(), entry.getValue());
        }
        return o;
    }
}
