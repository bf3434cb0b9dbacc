package com.ralsato.framework.model;

/**
 * Reply of GET v2/dogorama/zones, sent without the BaseResponse envelope.
 */
public class DogoramaZones {
}
