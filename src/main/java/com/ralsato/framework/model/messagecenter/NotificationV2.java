package com.ralsato.framework.model.messagecenter;

import java.util.List;

/**
 * One message center event as listed by the events log.
 */
public class NotificationV2 {

    private int type;
    /**
     * Translation key of the event.
     */
    private String description;
    /**
     * Text already translated by the server.
     */
    private String translated;
    /**
     * Values for the placeholders of the description, e.g. names.
     */
    private List<String> arguments;
    /**
     * UTC, yyyy-MM-dd'T'HH:mm:ss.SSS'Z'.
     */
    private String created;
    private String gpsDate;
    /**
     * Null when the event concerns no device.
     */
    private Integer deviceId;
    private int userId;

    public AdditionalData additionalData;

    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getTranslated() {
        return translated;
    }

    public List<String> getArguments() {
        return arguments;
    }

    public String getCreated() {
        return created;
    }

    public String getGpsDate() {
        return gpsDate;
    }

    public Integer getDeviceId() {
        return deviceId;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Chat sender and participant of message events; 0 when absent.
     */
    public static class AdditionalData {

        public int participantId;
        public int senderUserId;
    }
}
