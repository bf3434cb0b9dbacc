package com.ralsato.framework.model;

/**
 * Average heart rate of a device for one day.
 */
public class DailyHeartRateAverage {
}
