package com.ralsato.framework.model;

/**
 * Devices of a Gabb ID account.
 */
public class GabbDevices {
}
