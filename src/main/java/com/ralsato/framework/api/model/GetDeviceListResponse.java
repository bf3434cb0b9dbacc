package com.ralsato.framework.api.model;

/**
 * Data of GET v2/map with X-Accept-Version 2.0; that call has no caller.
 */
public class GetDeviceListResponse {
}
