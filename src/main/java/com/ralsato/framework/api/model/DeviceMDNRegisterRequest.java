package com.ralsato.framework.api.model;

/**
 * Body of POST /v2/device/register (MDN registration); nothing builds one yet.
 */
public class DeviceMDNRegisterRequest {
}
