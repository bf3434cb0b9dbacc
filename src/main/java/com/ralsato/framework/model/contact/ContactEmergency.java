package com.ralsato.framework.model.contact;

/**
 * Reply of GET v2/contact/emergency; no caller reads its fields.
 */
public class ContactEmergency {
}
