package com.ralsato.framework.model;

/**
 * Activity figures of a device (POST v2/activity-informations/{id}).
 */
public class ActivityInformations {
}
