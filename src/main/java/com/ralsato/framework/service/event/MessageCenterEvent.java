/*
 * Result objects that message-center calls hand to their listeners, each pairing a BaseResponse
 * with the data fetched. GetEvents and GetEventsLog inherit the Timber logging in Base. Get and
 * DeleteAll store their response without logging it.
 */
package com.ralsato.framework.service.event;

import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.model.messagecenter.EventCount;
import com.ralsato.framework.model.messagecenter.EventLog;
import com.ralsato.framework.model.messagecenter.Notification;

import java.util.List;

import timber.log.Timber;

public class MessageCenterEvent {

    /**
     * Logs the response message through Timber whenever the response is not the very SUCCESS
     * instance, so an equal but separate object is still logged. A null response throws on
     * getMessage.
     */
    public static class Base {
        public final BaseResponse response;

        public Base(BaseResponse response) {
            this.response = response;
            if (response != BaseResponse.Companion.getSUCCESS()) {
                Timber.e(response.getMessage());
            }
        }
    }

    public static final class Get {
        /**
         * Not final, unlike response, so the list reference can be reassigned after construction.
         */
        public List<Notification> theNotifications;
        public final BaseResponse response;

        public Get(BaseResponse response, List<Notification> theNotifications) {
            this.theNotifications = theNotifications;
            this.response = response;
        }
    }

    public static final class DeleteAll  {
        public final BaseResponse response;

        public DeleteAll(BaseResponse response) {
            this.response = response;
        }
    }

    public static final class GetEvents extends MessageCenterEvent.Base {
        public final EventCount  eventCount;

        public GetEvents(BaseResponse response, EventCount eventCount) {
            super(response);
            this.eventCount = eventCount;

        }
    }

    public static final class GetEventsLog extends MessageCenterEvent.Base {
        public final EventLog  eventLog;

        public GetEventsLog(BaseResponse response, EventLog eventLog) {
            super(response);
            this.eventLog = eventLog;

        }
    }


}
