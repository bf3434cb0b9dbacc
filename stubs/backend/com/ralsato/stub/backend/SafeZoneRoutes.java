// Stand-in for the app's backend (tests only): the account's safe zones.
package com.ralsato.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralsato.stub.backend.Router.Reply;

/** Serves the SafeZoneApiV2 calls from {@link Account#safeZones}, JSON names as in the app's SafeZoneV2. */
final class SafeZoneRoutes {

    private SafeZoneRoutes() {
    }

    static void register(StubBackend backend, Router router) {
        router.add("GET", "v2/safezone", request -> {
            Account account = backend.account(request);
            JsonArray list = new JsonArray();
            synchronized (backend) {
                for (JsonObject zone : account.safeZones) {
                    list.add(zone.deepCopy());
                }
            }
            return Reply.ok(list);
        });
        router.add("POST", "v2/safezone", request -> {
            Account account = backend.account(request);
            JsonObject zone = request.json();
            synchronized (backend) {
                int id = 0;
                for (JsonObject other : account.safeZones) {
                    id = Math.max(id, other.get("id").getAsInt());
                }
                zone.addProperty("id", id + 1);
                account.safeZones.add(zone);
                return Reply.ok(zone.deepCopy());
            }
        });
        router.add("PUT", "v2/safezone/{id}", request -> {
            Account account = backend.account(request);
            JsonObject zone = request.json();
            zone.addProperty("id", request.intParam("id"));
            synchronized (backend) {
                account.safeZones.set(account.safeZones.indexOf(find(account, request.intParam("id"))), zone);
                return Reply.ok(zone.deepCopy());
            }
        });
        router.add("DELETE", "v2/safezone/{id}", request -> {
            Account account = backend.account(request);
            synchronized (backend) {
                account.safeZones.remove(find(account, request.intParam("id")));
            }
            return Reply.ok(null);
        });
    }

    /** The account's zone with this id; answers 404 otherwise. */
    private static JsonObject find(Account account, int id) {
        for (JsonObject zone : account.safeZones) {
            if (zone.get("id").getAsInt() == id) {
                return zone;
            }
        }
        throw Reply.error(404, 0, "Safe zone not found");
    }
}
