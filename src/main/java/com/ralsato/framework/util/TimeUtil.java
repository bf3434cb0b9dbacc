package com.ralsato.framework.util;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Time helpers for the HTTP layer.
 */
public class TimeUtil {

    private TimeUtil() {
    }

    /**
     * Offset of the device's time zone from UTC right now, in minutes, east positive and daylight
     * saving included; e.g. 120 in Paris in summer, -300 in New York in winter.
     */
    public static int currentTimeZoneOffset() {
        long offsetMillis = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        return (int) TimeUnit.MILLISECONDS.toMinutes(offsetMillis);
    }
}
