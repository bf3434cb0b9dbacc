package com.ralsato.framework.model;

/**
 * Daily blood-oxygen readings of a device over a date range.
 */
public class DailySpo2Result {
}
