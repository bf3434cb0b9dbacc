package com.ralsato.framework.service.event;

/**
 * Base of the events that report only a success flag instead of a BaseResponse.
 */
public class BaseEvent {
    public final boolean isSuccess;

    public BaseEvent(boolean success) {
        this.isSuccess = success;
    }
}
