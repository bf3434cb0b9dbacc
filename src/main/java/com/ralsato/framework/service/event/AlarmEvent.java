/*
 * Event objects that carry the outcome of alarm requests. Each one pairs a BaseResponse with
 * whatever alarm data the request produced, if any, and logs failures as it is built.
 */
package com.ralsato.framework.service.event;

import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.model.AlarmList;
import com.ralsato.framework.model.EditAlarm;

import timber.log.Timber;

public class AlarmEvent {

    public static class Base {
        public final BaseResponse response;

        public Base(BaseResponse baseResponse) {
            this.response = baseResponse;
            // Compared by reference: only the shared SUCCESS instance skips logging, and any other
            // response is logged at error level. A null response throws NullPointerException at
            // getMessage().
            if (baseResponse != BaseResponse.Companion.getSUCCESS()) {
                Timber.e(baseResponse.getMessage());
            }
        }
    }

    public static final class GetAlarms extends Base {
        public final AlarmList alarmList;

        public GetAlarms(BaseResponse baseResponse, AlarmList resultSet) {
            super(baseResponse);
            this.alarmList = resultSet;
        }
    }

    /**
     * Edit and Delete carry only the response, with no payload.
     */
    public static final class Edit extends Base {
        public Edit(BaseResponse baseResponse) {
            super(baseResponse);
        }
    }

    public static final class Add extends Base {
        public final EditAlarm alarm;

        /**
         * Keeps the EditAlarm that was added alongside the response.
         */
        public Add(BaseResponse baseResponse, EditAlarm alarm) {
            super(baseResponse);
            this.alarm = alarm;
        }
    }

    public static final class Delete extends Base {
        public Delete(BaseResponse baseResponse) {
            super(baseResponse);
        }
    }

}
