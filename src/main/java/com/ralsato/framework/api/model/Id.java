package com.ralsato.framework.api.model;

/**
 * Data of the tracker and MDN registration replies; no caller reads it.
 */
public class Id {
}
