package com.ralsato.framework.model;

/**
 * A language a device can be set to.
 */
public class Language {
}
