package com.ralsato.framework.model;

/**
 * Body of the activity-informations request.
 */
public class ActivityInformationsRequest {
}
