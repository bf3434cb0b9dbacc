// Stand-in for Firebase Cloud Messaging's RemoteMessage (an outside push service): one push message and its data.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    public static final int PRIORITY_NORMAL = 2;

    private final String from;
    private final Map<String, String> data;
    private final long sentTime;

    private RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = Collections.unmodifiableMap(data);
        // Holds when this object was built; Firebase gives the time the message was sent.
        this.sentTime = System.currentTimeMillis();
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * Always normal in this stub; Firebase reports the priority the message was delivered with.
     */
    public int getPriority() {
        return PRIORITY_NORMAL;
    }

    public long getSentTime() {
        return sentTime;
    }

    /** Data messages only: the host sends the app no notification part. */
    public Notification getNotification() {
        return null;
    }

    public static final class Notification {
        public String getBody() {
            return null;
        }
    }

    public static final class Builder {
        private final String to;
        private final Map<String, String> data = new HashMap<>();

        public Builder(String to) {
            this.to = to;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(to, data);
        }
    }
}
