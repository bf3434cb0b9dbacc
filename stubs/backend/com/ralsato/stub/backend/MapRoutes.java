// Stand-in for the app's backend (tests only): the map home's calls beside the device list.
package com.ralsato.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralsato.stub.backend.Router.Reply;

import java.util.Base64;
import java.util.Map;

/**
 * Serves DeviceApi getChildImage, TokkApi fetchImageForUser, ContactApi getPendingInvitations and acceptInvite,
 * and EventApi getEventCount, JSON names as in the app's PendingInvites, Invitation and EventCount.
 */
final class MapRoutes {

    private MapRoutes() {
    }

    static void register(StubBackend backend, Router router) {
        // The pictures as sent (base64), or 404 without one: the app then draws its default picture.
        router.add("GET", "v2/device/image/{deviceId}", request -> {
            Watch watch = backend.watch(backend.account(request), request.intParam("deviceId"));
            synchronized (backend) {
                return picture(watch.photo);
            }
        });
        router.add("GET", "v2/user/image/{userId}", request -> {
            backend.account(request);
            Account user = backend.findAccount(request.intParam("userId"));
            synchronized (backend) {
                return picture(user == null ? null : user.photo);
            }
        });
        router.add("GET", "v2/contact/pending-invitation", request -> {
            Account account = backend.account(request);
            JsonArray invites = new JsonArray();
            synchronized (backend) {
                for (Map.Entry<String, Account> invitation : account.invitations.entrySet()) {
                    Account from = invitation.getValue();
                    JsonObject invite = new JsonObject();
                    invite.addProperty("id", invitation.getKey());
                    invite.add("user", person(from.firstName, from.lastName));
                    JsonArray children = new JsonArray();
                    for (Watch watch : from.watches) {
                        children.add(person(watch.name, watch.lastName));
                    }
                    invite.add("childInfo", children);
                    invites.add(invite);
                }
            }
            JsonObject data = new JsonObject();
            data.add("invites", invites);
            return Reply.ok(data);
        });
        // Accepting makes the inviter's watches visible to the invited account.
        router.add("GET", "v2/guest", request -> {
            Account account = backend.account(request);
            synchronized (backend) {
                Account from = account.invitations.remove(request.query("token"));
                if (from == null) {
                    throw Reply.error(404, 0, "Invitation not found");
                }
                for (Watch watch : from.watches) {
                    if (!account.watches.contains(watch)) {
                        account.watches.add(watch);
                    }
                }
            }
            return Reply.ok(null);
        });
        router.add("GET", "v2/events/count", request -> {
            Account account = backend.account(request);
            JsonObject data = new JsonObject();
            synchronized (backend) {
                data.addProperty("count", account.unreadEvents);
            }
            return Reply.ok(data);
        });
    }

    private static Reply picture(String base64) {
        if (base64 == null || base64.isEmpty()) {
            throw Reply.error(404, 0, "No image");
        }
        return Reply.bytes(Base64.getMimeDecoder().decode(base64));
    }

    private static JsonObject person(String firstName, String lastName) {
        JsonObject o = new JsonObject();
        o.addProperty("firstName", firstName);
        o.addProperty("lastName", lastName);
        return o;
    }
}
