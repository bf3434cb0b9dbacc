package com.ralsato.framework.model;

/**
 * Firmware versions offered by the server (GET /v2/firmware).
 */
public class AvailableFirmware {
}
