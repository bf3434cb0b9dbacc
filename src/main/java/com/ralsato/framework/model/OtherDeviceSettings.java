package com.ralsato.framework.model;

/**
 * Device settings kept apart from the main settings.
 */
public class OtherDeviceSettings {
}
