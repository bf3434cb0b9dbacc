/*
 * Events for Wi-Fi scans on a device, keyed by deviceId: Scan reports the scan request and
 * ScanResult adds the WifiResults found. Both inherit Base, which keeps a BaseResponse<String> and
 * logs its message unless it is the SUCCESS instance.
 */
package com.ralsato.framework.service.event;

import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.model.WifiResults;

import timber.log.Timber;

public class WifiEvent {

    public static final class Scan extends Base {
        public final int deviceId;

        public Scan(BaseResponse<String> response, int deviceId) {
            super(response);
            this.deviceId = deviceId;
        }
    }

    public static final class ScanResult extends Base {
        public final int deviceId;
        /**
         * Not final, unlike deviceId, so it can be reassigned after construction.
         */
        public WifiResults wifiResults;

        public ScanResult(BaseResponse<String> response, int deviceId, WifiResults wifiResults) {
            super(response);
            this.deviceId = deviceId;
            this.wifiResults = wifiResults;
        }
    }

    public static class Base {
        public final BaseResponse<String> response;

        public Base(BaseResponse<String> response) {
            this.response = response;
            if (response != BaseResponse.Companion.getSUCCESS()) {
                Timber.e(response.getMessage());
            }
        }
    }

}
