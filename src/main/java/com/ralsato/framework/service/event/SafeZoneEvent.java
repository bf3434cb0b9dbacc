/*
 * Carries a list of SafeZone.Get entries from a safe-zone fetch to whoever receives the event.
 */
package com.ralsato.framework.service.event;

import com.ralsato.framework.model.SafeZone;

import java.util.List;

public class SafeZoneEvent {
    public static class Get {
        public List<SafeZone.Get> theSafeZones;

        public Get(List<SafeZone.Get> theSafeZones) {
            this.theSafeZones = theSafeZones;
        }
    }

}
