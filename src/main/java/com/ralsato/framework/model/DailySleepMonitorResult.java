package com.ralsato.framework.model;

/**
 * Daily sleep records of a device over a date range.
 */
public class DailySleepMonitorResult {
}
