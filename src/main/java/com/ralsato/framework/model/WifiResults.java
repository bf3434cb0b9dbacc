package com.ralsato.framework.model;

/**
 * Wi-Fi networks found by a device's scan.
 */
public class WifiResults {
}
