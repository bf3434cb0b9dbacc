package com.ralsato.framework.model;

/**
 * A safe zone of the first API version; SafeZoneV2 is the one in use.
 */
public class SafeZone {

    /**
     * A safe zone as read back from the server.
     */
    public static class Get {
    }
}
