package com.ralsato.framework.api.model;

/**
 * Analytics record sent to v2/analytics and kept unsynced in the preferences; no caller reads its fields.
 */
public class Analytics {
}
