/*
 * Wraps a list of SafeZoneV2 zones in one event object, storing the reference it is given.
 */
package com.ralsato.framework.service.event;

import com.ralsato.framework.safezonev2.SafeZoneV2;

import java.util.List;

public class SafeZoneV2Event {

    public List<SafeZoneV2> theSafeZones;

    public SafeZoneV2Event(List<SafeZoneV2> theSafeZones) {
        this.theSafeZones = theSafeZones;
    }
}
