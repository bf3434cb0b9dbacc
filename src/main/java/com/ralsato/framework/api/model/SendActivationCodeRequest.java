package com.ralsato.framework.api.model;

/**
 * Body of POST v2/sendActivationCode; nothing builds one yet.
 */
public class SendActivationCodeRequest {
}
