package com.ralsato.framework.model.user;

/**
 * Payload of the older UserEvent preference events; no caller reads its fields.
 */
public class UserPreferences {
}
