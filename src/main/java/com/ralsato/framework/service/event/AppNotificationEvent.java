/*
 * Event objects for app notification requests, each pairing a BaseResponse with the notifications
 * that were fetched.
 */
package com.ralsato.framework.service.event;

import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.model.appNotification.AppNotifications;

public class AppNotificationEvent {

    public static class Base {
        public final BaseResponse response;

        /**
         * Stores the response only; unlike the other event Base classes in this document, it does
         * not log a non-success response.
         */
        public Base(BaseResponse baseResponse) {
            this.response = baseResponse;
        }
    }

    public static final class GetAppNotificationEvents extends Base {
        public final AppNotifications appNotifications;

        public GetAppNotificationEvents(BaseResponse baseResponse, AppNotifications resultSet) {
            super(baseResponse);
            this.appNotifications = resultSet;
        }
    }
}
