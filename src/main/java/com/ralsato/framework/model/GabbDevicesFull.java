package com.ralsato.framework.model;

/**
 * Devices of a Gabb ID account, with their details.
 */
public class GabbDevicesFull {
}
