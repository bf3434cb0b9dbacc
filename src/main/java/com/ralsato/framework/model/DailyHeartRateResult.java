package com.ralsato.framework.model;

/**
 * Daily heart rates of a device over a date range.
 */
public class DailyHeartRateResult {
}
