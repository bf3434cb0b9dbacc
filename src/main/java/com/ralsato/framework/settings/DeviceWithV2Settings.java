package com.ralsato.framework.settings;

import com.ralsato.framework.model.Device;
import com.ralsato.framework.settings.model.DeviceSettingsV2;

/**
 * A device paired with its settings as loaded for the device list; settings may be null.
 */
public class DeviceWithV2Settings {
    private final Device device;
    private final DeviceSettingsV2 settings;

    public DeviceWithV2Settings(Device device, DeviceSettingsV2 settings) {
        this.device = device;
        this.settings = settings;
    }

    public Device getDevice() {
        return device;
    }

    public DeviceSettingsV2 getSettings() {
        return settings;
    }
}
