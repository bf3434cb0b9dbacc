package com.ralsato.framework.model;

/**
 * Heart-rate readings of the account's devices.
 */
public class HeartRateData {
}
