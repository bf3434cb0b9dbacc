// Stand-in for the app's backend (tests only): chat threads, their messages and files, groups and preset messages.
package com.ralsato.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ralsato.stub.backend.Router.Reply;
import com.ralsato.stub.backend.Router.Request;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves the TokkApi calls but fetchImageForUser (MapRoutes), JSON names as in the app's ChatsDetails, GroupChat,
 * Chat, MessagesDetails.Message and PresetMessage. Uploads answer {"data": full URL of the stored file}, which the
 * stand-in serves back.
 */
final class ChatRoutes {

    private static final String[] KINDS = {"device", "user", "group"};

    private ChatRoutes() {
    }

    static void register(StubBackend backend, Router router) {
        router.add("GET", "v2/chat", request -> {
            Account account = backend.account(request);
            JsonObject chatList = new JsonObject();
            synchronized (backend) {
                JsonArray devices = new JsonArray();
                for (Watch watch : account.watches) {
                    devices.add(chat(watch.id, watch.name, 2));
                }
                JsonArray users = new JsonArray();
                users.add(chat(account.id, account.firstName + " " + account.lastName, 1));
                JsonArray groups = new JsonArray();
                account.chatGroups.forEach(g -> groups.add(g.deepCopy()));
                chatList.add("devices", devices);
                chatList.add("users", users);
                chatList.add("groups", groups);
            }
            JsonObject reply = new JsonObject();
            reply.add("chatList", chatList);
            return new Reply(200, reply);
        });
        for (String kind : KINDS) {
            router.add("GET", "v2/chat/" + kind + "/{id}/messages", request -> {
                List<JsonObject> thread = thread(backend, request, kind);
                synchronized (backend) {
                    return new Reply(200, data(thread));
                }
            });
            // The server stamps sender and time; the reply lists the thread as it now is.
            router.add("POST", "v2/chat/" + kind + "/{id}/messages", request -> {
                Account account = backend.account(request);
                List<JsonObject> thread = thread(backend, request, kind);
                JsonObject message = request.json();
                message.addProperty("senderId", account.id);
                message.addProperty("senderType", 1);
                message.addProperty("created", StubBackend.iso(System.currentTimeMillis()));
                synchronized (backend) {
                    thread.add(message);
                    return new Reply(200, data(thread));
                }
            });
        }
        router.add("POST", "v2/chat/group", request -> {
            Account account = backend.account(request);
            JsonObject group = group(backend.newId(), request.json());
            synchronized (backend) {
                account.chatGroups.add(group);
            }
            return Reply.ok(null);
        });
        router.add("PUT", "v2/chat/group/{id}", request -> {
            Account account = backend.account(request);
            JsonObject group = group(account, request.intParam("id"));
            JsonObject update = group(request.intParam("id"), request.json());
            synchronized (backend) {
                account.chatGroups.set(account.chatGroups.indexOf(group), update);
            }
            return Reply.ok(null);
        });
        router.add("DELETE", "v2/chat/group/{id}", request -> {
            Account account = backend.account(request);
            JsonObject group = group(account, request.intParam("id"));
            synchronized (backend) {
                account.chatGroups.remove(group);
                account.chatMessages.remove("group/" + request.intParam("id"));
            }
            return Reply.ok(null);
        });
        for (String upload : new String[]{"image", "voice", "video"}) {
            router.add("POST", "v2/chat/upload/" + upload, request -> {
                backend.account(request);
                int id = backend.newId();
                synchronized (backend) {
                    backend.chatFiles.put(id, filePart(request));
                }
                return Reply.ok(new JsonPrimitive(backend.baseUrl() + "v2/chat/file/" + id));
            });
        }
        // The reference is opened as a plain URL by the app (no token).
        router.add("GET", "v2/chat/file/{id}", request -> {
            byte[] file;
            synchronized (backend) {
                file = backend.chatFiles.get(request.intParam("id"));
            }
            if (file == null) {
                throw Reply.error(404, 0, "No file");
            }
            return Reply.bytes(file);
        });
        router.add("GET", "v2/preset-messages/{userId}", request -> {
            Watch watch = backend.watch(backend.account(request), request.intParam("userId"));
            JsonArray list = new JsonArray();
            synchronized (backend) {
                watch.presetMessages.forEach(m -> list.add(m.deepCopy()));
            }
            JsonObject reply = new JsonObject();
            reply.add("messages", list);
            return new Reply(200, reply);
        });
        router.add("POST", "v2/preset-messages/{userId}", request -> {
            Watch watch = backend.watch(backend.account(request), request.intParam("userId"));
            JsonObject message = preset(backend.newId(), request.json().get("message").getAsString());
            synchronized (backend) {
                watch.presetMessages.add(message);
            }
            return new Reply(200, message.deepCopy());
        });
        router.add("PUT", "v2/preset-messages/{userId}/{messageId}", request -> {
            Watch watch = backend.watch(backend.account(request), request.intParam("userId"));
            JsonObject message = preset(watch, request.intParam("messageId"));
            synchronized (backend) {
                message.add("message", request.json().get("message"));
            }
            return Reply.ok(null);
        });
        router.add("DELETE", "v2/preset-messages/{userId}/{messageId}", request -> {
            Watch watch = backend.watch(backend.account(request), request.intParam("userId"));
            JsonObject message = preset(watch, request.intParam("messageId"));
            synchronized (backend) {
                watch.presetMessages.remove(message);
            }
            return Reply.ok(null);
        });
    }

    /** The thread's stored messages, after checking the account may see it. */
    private static List<JsonObject> thread(StubBackend backend, Request request, String kind) {
        Account account = backend.account(request);
        int id = request.intParam("id");
        if (kind.equals("device")) {
            backend.watch(account, id);
        } else if (kind.equals("group")) {
            group(account, id);
        }
        synchronized (backend) {
            return account.chatMessages.computeIfAbsent(kind + "/" + id, k -> new ArrayList<>());
        }
    }

    private static JsonObject data(List<JsonObject> thread) {
        JsonArray list = new JsonArray();
        thread.forEach(m -> list.add(m.deepCopy()));
        JsonObject o = new JsonObject();
        o.add("data", list);
        return o;
    }

    private static JsonObject chat(int id, String name, int type) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("type", type);
        return o;
    }

    private static JsonObject group(int id, JsonObject body) {
        JsonObject group = new JsonObject();
        group.addProperty("id", id);
        group.add("name", body.get("name"));
        JsonElement participants = body.get("participants");
        group.add("participants", participants != null ? participants : new JsonArray());
        return group;
    }

    private static JsonObject group(Account account, int id) {
        for (JsonObject group : account.chatGroups) {
            if (group.get("id").getAsInt() == id) {
                return group;
            }
        }
        throw Reply.error(404, 0, "Group not found");
    }

    private static JsonObject preset(int id, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject preset(Watch watch, int id) {
        for (JsonObject message : watch.presetMessages) {
            if (message.get("id").getAsInt() == id) {
                return message;
            }
        }
        throw Reply.error(404, 0, "Preset message not found");
    }

    /** The content of the single part of a multipart/form-data body. */
    private static byte[] filePart(Request request) {
        String type = request.header("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        byte[] body = request.bytes();
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0) + 4;
        int end = indexOf(body, ("\r\n" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
        if (start < 4 || end < 0) {
            throw Reply.error(400, 0, "No file part");
        }
        return Arrays.copyOfRange(body, start, end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
