package com.ralsato.framework.model;

/**
 * A medication reminder of a device.
 */
public class Medication {
}
