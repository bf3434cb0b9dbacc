package com.ralsato.ui.createaccount.adddevice;

import com.ralsato.framework.model.Device;

/** A host that holds the device being added, which its steps read and fill in. */
public interface HasDeviceInterface {
    Device getDevice();
}
