package com.ralsato.framework.model.messagecenter;

import java.util.List;

/**
 * Reply of the events log request: {"data": [notification, ...]}.
 */
public class EventLog {

    public List<NotificationV2> data;
}
