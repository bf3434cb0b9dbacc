// Stand-in for the app's backend (tests only): the what's-new page, and in-app announcements.
package com.ralsato.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralsato.stub.backend.Router.Reply;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Serves UserApi.getWVResponse (no envelope, JSON names as in WVResponse), the announcements file of
 * AppNotificationApi (JSON names as in AppNotifications).
 */
final class AppRoutes {

    private AppRoutes() {
    }

    static void register(StubBackend backend, Router router) {
        router.add("POST", "parent-app-logs/whats-new/modal/init", request -> {
            Account account = backend.account(request);
            String email = request.json().has("email") ? request.json().get("email").getAsString() : null;
            if (!account.email.equalsIgnoreCase(email)) {
                throw Reply.error(404, 0, "Unknown email");
            }
            if (!backend.whatsNew) {
                throw Reply.error(404, 0, "Nothing new");
            }
            String page = backend.baseUrl() + "parent-app-logs/whats-new/modal?email="
                    + URLEncoder.encode(email, StandardCharsets.UTF_8.name());
            JsonObject reply = new JsonObject();
            reply.addProperty("redirect_url", page);
            reply.addProperty("finish_url", "https://vendor.example/closewebview");
            reply.addProperty("product_url", "");
            return new Reply(200, reply);
        });
        router.add("GET", "app_notifications.json", request -> {
            JsonObject file = new JsonObject();
            synchronized (backend) {
                JsonArray list = new JsonArray();
                backend.announcements.forEach(list::add);
                file.addProperty("fileVersion", String.valueOf(backend.announcements.size()));
                file.add("notifications", list);
            }
            return new Reply(200, file);
        });
    }
}
