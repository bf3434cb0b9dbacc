package com.ralsato.framework.api.model;

/**
 * Body of the logout request; it carries no fields.
 */
public class LogoutRequest {
}
