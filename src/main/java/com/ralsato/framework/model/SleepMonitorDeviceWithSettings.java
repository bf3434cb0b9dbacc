/*
 * Immutable pair that keeps one device's sleep records together with its settings. Both references
 * are final and set once. The constructor does not check that they are non-null or that they
 * describe the same device.
 */
package com.ralsato.framework.model;

import com.ralsato.framework.settings.model.DeviceSettingsV2;

/**
 * The sleep records of one device paired with that device's settings.
 */
public class SleepMonitorDeviceWithSettings {

    private final SleepMonitorDevice sleepMonitorData;
    private final DeviceSettingsV2 settings;

    public SleepMonitorDeviceWithSettings(SleepMonitorDevice sleepMonitorData, DeviceSettingsV2 settings) {
        this.sleepMonitorData = sleepMonitorData;
        this.settings = settings;
    }

    public SleepMonitorDevice getSleepMonitorData() {
        return sleepMonitorData;
    }

    public DeviceSettingsV2 getSettings() {
        return settings;
    }
}
