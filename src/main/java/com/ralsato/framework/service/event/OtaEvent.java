/*
 * Result holders for over-the-air update steps, each tying a Device to what was returned for it:
 * the Ota found by a check, the start of an update, or a ChangeLog. All fields are public and
 * mutable, and the private constructor keeps OtaEvent itself from being instantiated.
 */
package com.ralsato.framework.service.event;

import com.ralsato.framework.model.ChangeLog;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.model.Ota;

public class OtaEvent {
    public static class Check {
        public Device theDevice;
        public Ota theOta;

        public Check(Device theDevice, Ota theOta) {
            this.theDevice = theDevice;
            this.theOta = theOta;
        }
    }
    public static class Start  {
        public Device theDevice;

        public Start(Device theDevice) {
            this.theDevice = theDevice;
        }
    }

    public static class GetChangeLog {
        public Device theDevice;
        public ChangeLog theChangeLog;

        public GetChangeLog(Device theDevice, ChangeLog theChangeLog) {
            this.theDevice = theDevice;
            this.theChangeLog = theChangeLog;
        }
    }

    private OtaEvent() { /* no instance */ }

}
