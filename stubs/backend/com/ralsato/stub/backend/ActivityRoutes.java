// Stand-in for the app's backend (tests only): reminders, school modes, steps and step goals.
package com.ralsato.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ralsato.stub.backend.Router.Reply;

import java.util.Map;

/**
 * Serves AlarmApi (reminders and school modes share it; JSON names as in EditAlarm and Alarm),
 * QALeaderboardApi.getStepsCounterDaily, LeaderboardApi.getStepGoals/updateStepGoal, and the lists of the
 * tasks, heart-rate and sleep screens this flavour does not reach.
 */
final class ActivityRoutes {

    private ActivityRoutes() {
    }

    static void register(StubBackend backend, Router router) {
        // The app's AlarmList reads a bare {"alarms": [...]}, without the usual envelope.
        router.add("GET", "v2/alarm/all", request -> {
            Account account = backend.account(request);
            if (account.alarmsUnavailable) {
                throw Reply.error(503, 0, "Alarms unavailable");
            }
            JsonArray alarms = new JsonArray();
            synchronized (backend) {
                for (JsonObject alarm : account.alarms) {
                    alarms.add(alarm(account, alarm));
                }
            }
            JsonObject list = new JsonObject();
            list.add("alarms", alarms);
            return new Reply(200, list);
        });
        router.add("POST", "v2/alarm", request -> {
            Account account = backend.account(request);
            JsonObject alarm = stored(backend, account, request.json());
            synchronized (backend) {
                alarm.addProperty("id", backend.newId());
                account.alarms.add(alarm);
            }
            return Reply.ok(alarm(account, alarm));
        });
        router.add("PUT", "v2/alarm/{id}", request -> {
            Account account = backend.account(request);
            JsonObject alarm = find(backend, account, request.intParam("id"));
            JsonObject update = stored(backend, account, request.json());
            synchronized (backend) {
                for (Map.Entry<String, JsonElement> entry : update.entrySet()) {
                    if (!entry.getKey().equals("id")) {
                        alarm.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            return Reply.ok(null);
        });
        router.add("DELETE", "v2/alarm/{id}", request -> {
            Account account = backend.account(request);
            JsonObject alarm = find(backend, account, request.intParam("id"));
            synchronized (backend) {
                account.alarms.remove(alarm);
            }
            return Reply.ok(null);
        });
        // Body {"from": "yyyy-MM-dd", "to": "yyyy-MM-dd"}, both ends included.
        router.add("POST", "v2/steps/daily/{deviceId}", request -> {
            Watch watch = backend.watch(backend.account(request), request.intParam("deviceId"));
            JsonObject range = request.json();
            String from = range.get("from").getAsString();
            String to = range.get("to").getAsString();
            JsonArray days = new JsonArray();
            synchronized (backend) {
                for (JsonObject day : watch.stepDays) {
                    String date = day.get("date").getAsString();
                    if (date.compareTo(from) >= 0 && date.compareTo(to) <= 0) {
                        days.add(day.deepCopy());
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("days", days);
            return Reply.ok(data);
        });
        // No goal set yet: an empty list, which the app reads as "use the default".
        router.add("GET", "v2/leaderboard/goals/{deviceId}", request -> {
            Watch watch = backend.watch(backend.account(request), request.intParam("deviceId"));
            JsonArray goals = new JsonArray();
            synchronized (backend) {
                if (watch.dailyStepGoal != null) {
                    JsonObject goal = new JsonObject();
                    goal.addProperty("dailyStepGoal", watch.dailyStepGoal);
                    goals.add(goal);
                }
            }
            return Reply.ok(goals);
        });
        router.add("PUT", "v2/leaderboard/goals/{deviceId}", request -> {
            Watch watch = backend.watch(backend.account(request), request.intParam("deviceId"));
            JsonObject goals = request.json();
            synchronized (backend) {
                watch.dailyStepGoal = goals.get("dailyStepGoal").getAsInt();
            }
            return Reply.ok(null);
        });
        // Screens not reachable in this flavour; the stand-in holds no tasks, heart rates or sleep data.
        router.add("GET", "v2/todo", request -> {
            Account account = backend.account(request);
            JsonArray devices = new JsonArray();
            synchronized (backend) {
                for (int i = 0; i < account.watches.size(); i++) {
                    JsonObject device = new JsonObject();
                    device.add("todos", new JsonArray());
                    devices.add(device);
                }
            }
            return Reply.ok(singleton("devices", devices));
        });
        router.add("POST", "v2/heart-rate/daily-average/{deviceId}", request -> {
            backend.watch(backend.account(request), request.intParam("deviceId"));
            return Reply.ok(new JsonArray());
        });
        router.add("GET", "v2/sleep-monitor", request -> {
            backend.account(request);
            return Reply.ok(singleton("devices", new JsonArray()));
        });
    }

    private static JsonObject singleton(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }

    /** The alarm as sent, kept as the app's Alarm names it: "putLockdown" becomes "lockdown". */
    private static JsonObject stored(StubBackend backend, Account account, JsonObject sent) {
        JsonObject alarm = sent.deepCopy();
        alarm.remove("devicesList");
        alarm.remove("allowedToSee");
        alarm.remove("owning");
        if (alarm.has("putLockdown")) {
            alarm.add("lockdown", alarm.remove("putLockdown"));
        }
        if (alarm.has("devices")) {
            for (JsonElement id : alarm.getAsJsonArray("devices")) {
                backend.watch(account, id.getAsInt());
            }
        }
        return alarm;
    }

    private static JsonObject find(StubBackend backend, Account account, int id) {
        synchronized (backend) {
            for (JsonObject alarm : account.alarms) {
                if (alarm.get("id").getAsInt() == id) {
                    return alarm;
                }
            }
        }
        throw Reply.error(404, 0, "Alarm not found");
    }

    /** The stored alarm with its watches as the app's Device names them, owned by the account. */
    private static JsonObject alarm(Account account, JsonObject stored) {
        JsonObject alarm = stored.deepCopy();
        JsonArray devices = new JsonArray();
        if (stored.has("devices")) {
            for (JsonElement id : stored.getAsJsonArray("devices")) {
                for (Watch watch : account.watches) {
                    if (watch.id == id.getAsInt()) {
                        devices.add(device(account, watch));
                    }
                }
            }
        }
        alarm.add("devices", devices);
        alarm.addProperty("owning", true);
        return alarm;
    }

    /** A watch inside an alarm: its identity, last report, school-mode limit and count. */
    private static JsonObject device(Account account, Watch watch) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", watch.id);
        o.addProperty("FirstName", watch.name);
        o.addProperty("Imei", watch.imei);
        o.addProperty("Type", watch.type);
        o.addProperty("IsGuest", watch.guest);
        o.addProperty("HardwareVersion", watch.hardwareVersion);
        for (Map.Entry<String, JsonElement> entry : watch.status.entrySet()) {
            o.add(entry.getKey(), entry.getValue());
        }
        int schoolModes = 0;
        for (JsonObject alarm : account.alarms) {
            if (alarm.has("schoolMode") && alarm.get("schoolMode").getAsBoolean() && alarm.has("devices")
                    && alarm.getAsJsonArray("devices").contains(new JsonPrimitive(watch.id))) {
                schoolModes++;
            }
        }
        o.addProperty("Limit", watch.schoolModeLimit);
        o.addProperty("SchoolMode", schoolModes);
        return o;
    }
}
