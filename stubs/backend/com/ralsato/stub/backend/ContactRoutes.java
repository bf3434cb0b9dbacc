// Stand-in for the app's backend (tests only): each account's phone book and its watches' friend requests.
package com.ralsato.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.ralsato.stub.backend.Router.Reply;

import java.util.Base64;
import java.util.Map;

/** Serves the ContactApi calls, JSON names as in the app's Contact, ContactResponse and PendingFriend. */
final class ContactRoutes {

    private ContactRoutes() {
    }

    static void register(StubBackend backend, Router router) {
        router.add("GET", "v2/contact", request -> {
            Account account = backend.account(request);
            JsonArray list = new JsonArray();
            synchronized (backend) {
                for (JsonObject contact : account.contacts) {
                    list.add(contact.deepCopy());
                }
            }
            JsonObject data = new JsonObject();
            data.add("contacts", list);
            return Reply.ok(data);
        });
        router.add("GET", "v2/contact/image/{id}", request -> {
            JsonObject contact = contact(backend, backend.account(request), request.intParam("id"));
            String photo = string(contact, "photo");
            if (photo.isEmpty()) {
                throw Reply.error(404, 0, "No image");
            }
            return Reply.bytes(Base64.getMimeDecoder().decode(photo));
        });
        router.add("POST", "v2/contact", request -> {
            Account account = backend.account(request);
            JsonObject contact = request.json();
            contact.addProperty("invitePending", isGuest(contact));
            backend.addContact(account, contact);
            return Reply.ok(contactResponse(backend, contact));
        });
        router.add("PUT", "v2/contact/{id}", request -> {
            Account account = backend.account(request);
            JsonObject contact = contact(backend, account, request.intParam("id"));
            JsonObject update = request.json();
            update.remove("id");
            synchronized (backend) {
                boolean wasGuest = isGuest(contact);
                for (Map.Entry<String, JsonElement> entry : update.entrySet()) {
                    contact.add(entry.getKey(), entry.getValue());
                }
                if (!isGuest(contact)) {
                    contact.addProperty("invitePending", false);
                } else if (!wasGuest) {
                    contact.addProperty("invitePending", true);
                }
            }
            return Reply.ok(contactResponse(backend, contact));
        });
        router.add("DELETE", "v2/contact/{id}", request -> {
            Account account = backend.account(request);
            JsonObject contact = contact(backend, account, request.intParam("id"));
            synchronized (backend) {
                account.contacts.remove(contact);
                // A friendship ends with its contact.
                account.friends.removeIf(f -> f.get("contactId").getAsInt() == contact.get("id").getAsInt());
            }
            return Reply.ok(null);
        });
        router.add("GET", "v2/friends", request -> {
            Account account = backend.account(request);
            JsonArray list = new JsonArray();
            synchronized (backend) {
                for (JsonObject friend : account.friends) {
                    list.add(friend.deepCopy());
                }
            }
            return Reply.ok(list);
        });
        router.add("POST", "v2/friends/{id}/approve", request -> {
            Account account = backend.account(request);
            synchronized (backend) {
                JsonObject friend = friend(account, request.intParam("id"));
                friend.addProperty("youApproved", true);
                if (isTrue(friend, "otherApproved")) {
                    friend.addProperty("status", "APPROVED");
                    JsonObject other = friend.getAsJsonObject("otherDevice");
                    JsonObject contact = new JsonObject();
                    contact.addProperty("firstName", string(other, "FirstName"));
                    contact.addProperty("lastName", "");
                    contact.addProperty("phone", string(other, "GsmNumber"));
                    JsonArray devices = new JsonArray();
                    devices.add(friend.get("deviceId"));
                    contact.add("devices", devices);
                    contact.addProperty("relationship", "N/A");
                    contact.addProperty("photo", "");
                    contact.addProperty("device", true);
                    contact.addProperty("invitePending", false);
                    backend.addContact(account, contact);
                    friend.add("contactId", contact.get("id"));
                }
            }
            return Reply.ok(null);
        });
        router.add("POST", "v2/friends/{id}/reject", request -> {
            Account account = backend.account(request);
            synchronized (backend) {
                JsonObject friend = friend(account, request.intParam("id"));
                friend.addProperty("youApproved", false);
                friend.addProperty("status", "REJECTED");
            }
            return Reply.ok(null);
        });
    }

    /** A request from another child's watch to this watch; the other side may have approved already. */
    static JsonObject friendRequest(int id, Watch watch, int otherDeviceId, String otherName, boolean otherApproved) {
        JsonObject other = new JsonObject();
        other.addProperty("Id", otherDeviceId);
        other.addProperty("FirstName", otherName);
        other.addProperty("GsmNumber", "+15145550" + (100 + otherDeviceId % 900));
        other.addProperty("Type", 8);
        JsonObject friend = new JsonObject();
        friend.addProperty("id", id);
        friend.addProperty("status", "PENDING");
        friend.add("youApproved", JsonNull.INSTANCE);
        if (otherApproved) {
            friend.addProperty("otherApproved", true);
        }
        friend.addProperty("deviceId", watch.id);
        friend.addProperty("contactId", 0);
        friend.add("otherDevice", other);
        return friend;
    }

    /** What add and update answer: whether a guardian's e-mail already has an account. */
    private static JsonObject contactResponse(StubBackend backend, JsonObject contact) {
        JsonObject data = new JsonObject();
        data.addProperty("accountExists", backend.findAccount(string(contact, "email")) != null);
        return data;
    }

    private static JsonObject contact(StubBackend backend, Account account, int id) {
        synchronized (backend) {
            for (JsonObject contact : account.contacts) {
                if (contact.get("id").getAsInt() == id) {
                    return contact;
                }
            }
        }
        throw Reply.error(404, 0, "Contact not found");
    }

    private static JsonObject friend(Account account, int id) {
        for (JsonObject friend : account.friends) {
            if (friend.get("id").getAsInt() == id) {
                return friend;
            }
        }
        throw Reply.error(404, 0, "Friend request not found");
    }

    private static boolean isGuest(JsonObject contact) {
        return isTrue(contact, "guest");
    }

    private static boolean isTrue(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
