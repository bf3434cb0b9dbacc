package com.ralsato.framework.model.contact;

/**
 * Body of PUT v2/contact/emergency/{id}; no caller builds one.
 */
public class UpdateEmergency {
}
