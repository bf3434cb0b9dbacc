package com.ralsato.framework.settings.model;

/**
 * Data of GET v2/device/{deviceId}/sms-logs; no caller reads its fields.
 */
public class DeviceSmsLog {
}
