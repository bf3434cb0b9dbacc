package com.ralsato.framework.settings.model;

/**
 * One downloadable (watch face or collection) of a device; no caller reads its fields.
 */
public class DeviceDownloadables {
}
