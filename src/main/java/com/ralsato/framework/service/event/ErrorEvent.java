package com.ralsato.framework.service.event;

/**
 * Base of the failure events that carry the exception instead of a BaseResponse.
 */
public class ErrorEvent {
    public final Exception exception;

    public ErrorEvent(Exception exception) {
        this.exception = exception;
    }
}
