package com.ralsato.framework.model.contact;

/**
 * Item of GET /v2/contact/permissions; no caller reads its fields.
 */
public class ContactPermission {
}
