package com.ralsato.framework.api.model;

/**
 * Body of POST /v2/device/register/eview; nothing builds one yet.
 */
public class RegisterEviewRequest {
}
