// Stand-in for the app's backend (tests only): the message center's event log.
package com.ralsato.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralsato.stub.backend.Router.Reply;

/**
 * Serves EventApi getEventsLog and deleteAll (getEventCount is in MapRoutes), JSON names as in NotificationV2, and
 * UserApi setFcm (FcmInfo), which registers the phone for push messages.
 */
final class EventRoutes {

    private EventRoutes() {
    }

    static void register(StubBackend backend, Router router) {
        // Listing the events marks them as seen.
        router.add("GET", "v2/events", request -> {
            Account account = backend.account(request);
            JsonArray list = new JsonArray();
            synchronized (backend) {
                account.events.forEach(e -> list.add(e.deepCopy()));
                account.unreadEvents = 0;
            }
            JsonObject reply = new JsonObject();
            reply.add("data", list);
            return new Reply(200, reply);
        });
        router.add("DELETE", "v2/events", request -> {
            Account account = backend.account(request);
            synchronized (backend) {
                account.events.clear();
                account.unreadEvents = 0;
            }
            return Reply.ok(null);
        });
        router.add("POST", "v2/push/register/fcm", request -> {
            Account account = backend.account(request);
            synchronized (backend) {
                account.pushToken = request.json().get("googleId").getAsString();
            }
            return Reply.ok(null);
        });
    }

    static JsonObject event(int id, int type, String description, Integer deviceId, String... arguments) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("type", type);
        o.addProperty("description", description);
        JsonArray args = new JsonArray();
        for (String argument : arguments) {
            args.add(argument);
        }
        o.add("arguments", args);
        o.addProperty("created", StubBackend.iso(System.currentTimeMillis()));
        o.addProperty("deviceId", deviceId);
        return o;
    }
}
