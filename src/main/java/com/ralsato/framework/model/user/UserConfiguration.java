package com.ralsato.framework.model.user;

/**
 * Payload of UserEvent.GetConfiguration; no caller reads its fields.
 */
public class UserConfiguration {
}
