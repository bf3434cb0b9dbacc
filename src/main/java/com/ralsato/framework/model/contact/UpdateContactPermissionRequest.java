package com.ralsato.framework.model.contact;

/**
 * Body of POST v2/contact/permissions/{id}; no caller builds one.
 */
public class UpdateContactPermissionRequest {
}
