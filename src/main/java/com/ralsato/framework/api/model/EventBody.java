package com.ralsato.framework.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST v2/event/{deviceId}: the event to send to the watch.
 */
public class EventBody {

    @SerializedName("eventId")
    private int eventId;

    public EventBody(int eventId) {
        this.eventId = eventId;
    }
}
