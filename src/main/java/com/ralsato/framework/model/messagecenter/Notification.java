package com.ralsato.framework.model.messagecenter;

/**
 * Older message center entry; only NotificationV2 is read field by field.
 */
public class Notification {
}
