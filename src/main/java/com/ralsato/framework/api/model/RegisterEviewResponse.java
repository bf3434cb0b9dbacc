package com.ralsato.framework.api.model;

/**
 * Data of the eview registration reply; no caller reads it.
 */
public class RegisterEviewResponse {
}
