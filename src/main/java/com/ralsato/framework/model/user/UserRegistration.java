package com.ralsato.framework.model.user;

/**
 * Payload of UserEvent.Update; no caller reads its fields.
 */
public class UserRegistration {
}
