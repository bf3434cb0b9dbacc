package com.ralsato.framework.api.error;

/**
 * One API error entry with a message for display.
 */
public interface FilipError {
    String getMessage();
}
