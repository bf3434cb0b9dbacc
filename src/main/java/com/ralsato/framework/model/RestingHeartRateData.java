package com.ralsato.framework.model;

/**
 * Resting heart rate of a device for one day.
 */
public class RestingHeartRateData {
}
