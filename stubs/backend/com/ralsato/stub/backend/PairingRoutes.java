// Stand-in for the app's backend (tests only): pairing a watch or tracker and the new device's profile.
package com.ralsato.stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralsato.stub.backend.Router.Reply;

/**
 * Serves DeviceApi sendActivationCodeV2WithImei, registerDeviceWithImei, registerTrackerWithImei,
 * updateChildProfile and ContactApi addDevices, JSON names as in the app's request models.
 */
final class PairingRoutes {

    /** Error status the pairing screen shows with the server's message: the IMEI is paired already. */
    static final int ALREADY_PAIRED = 14;
    /** Device types as the app's Device class numbers them. */
    static final int TYPE_TRACKER = 2;
    static final int TYPE_COSMO_WATCH = 8;

    private PairingRoutes() {
    }

    static void register(StubBackend backend, Router router) {
        // The watch shows the code; a resend shows the same code again.
        router.add("POST", "v2/sendActivationCode/{imei}", request -> {
            backend.account(request);
            String imei = request.param("imei");
            checkNotPaired(backend, imei);
            backend.newActivationCode(imei);
            return Reply.ok(null);
        });
        router.add("POST", "v2/device/register/imei", request -> {
            Account account = backend.account(request);
            JsonObject body = request.json();
            String imei = string(body, "Imei");
            synchronized (backend) {
                checkNotPaired(backend, imei);
                String code = backend.activationCode(imei);
                if (code == null || !code.equals(string(body, "ActivationCode"))) {
                    throw Reply.error(400, 0, "Invalid activation code");
                }
                Watch watch = backend.addWatch(account, imei, string(body, "Name"), TYPE_COSMO_WATCH);
                watch.lastName = string(body, "LastName");
                watch.gsmNumber = string(body, "GsmNumber");
                watch.photo = string(body, "Photo");
                backend.dropActivationCode(imei);
                JsonObject data = new JsonObject();
                data.addProperty("id", watch.id);
                return Reply.ok(data);
            }
        });
        router.add("POST", "v2/init-pairing/{imei}", request -> {
            Account account = backend.account(request);
            String imei = request.param("imei");
            synchronized (backend) {
                checkNotPaired(backend, imei);
                backend.addWatch(account, imei, string(request.json(), "firstName"), TYPE_TRACKER);
            }
            return Reply.ok(new JsonObject());
        });
        router.add("PUT", "v2/device/update-profile/{deviceId}", request -> {
            Watch watch = backend.watch(backend.account(request), request.intParam("deviceId"));
            JsonObject body = request.json();
            synchronized (backend) {
                if (body.has("Name")) {
                    watch.name = string(body, "Name");
                }
                if (body.has("LastName")) {
                    watch.lastName = string(body, "LastName");
                }
                if (body.has("Photo")) {
                    watch.photo = string(body, "Photo");
                }
                for (String key : new String[]{"Gender", "Height", "Weight", "BirthDate"}) {
                    if (body.has(key)) {
                        watch.profile.add(key, body.get(key));
                    }
                }
            }
            return Reply.ok(null);
        });
        // The new device (ownerId) becomes a contact on each selected device and leaves the unselected ones.
        router.add("POST", "v2/contact/add-devices", request -> {
            Account account = backend.account(request);
            JsonObject body = request.json();
            int ownerId = body.get("ownerId").getAsInt();
            backend.watch(account, ownerId);
            JsonObject contact = new JsonObject();
            contact.addProperty("ownerId", ownerId);
            contact.addProperty("firstName", string(body, "firstName"));
            contact.addProperty("lastName", string(body, "lastName"));
            contact.addProperty("phone", string(body, "phone"));
            synchronized (backend) {
                if (body.has("unselectedDevices")) {
                    for (JsonElement id : body.getAsJsonArray("unselectedDevices")) {
                        backend.watch(account, id.getAsInt()).contacts
                                .removeIf(c -> c.get("ownerId").getAsInt() == ownerId);
                    }
                }
                if (body.has("selectedDevices")) {
                    for (JsonElement id : body.getAsJsonArray("selectedDevices")) {
                        Watch watch = backend.watch(account, id.getAsInt());
                        watch.contacts.removeIf(c -> c.get("ownerId").getAsInt() == ownerId);
                        watch.contacts.add(contact.deepCopy());
                    }
                }
            }
            return Reply.ok(null);
        });
    }

    private static void checkNotPaired(StubBackend backend, String imei) {
        if (backend.findWatch(imei) != null) {
            throw new Reply(400, Reply.envelope(ALREADY_PAIRED, "This watch is already paired to an account", null));
        }
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
