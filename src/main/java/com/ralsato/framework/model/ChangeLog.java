package com.ralsato.framework.model;

/**
 * Change log of the firmware update offered to a device.
 */
public class ChangeLog {
}
