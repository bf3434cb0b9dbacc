/*
 * Declares device health endpoints for the leaderboard, step goals, heart rate, sleep and SpO2.
 * Every reply is wrapped in BaseResponse, so callers read data and check isSuccessful. Per-device
 * calls put the device id in the path, and the daily reads also POST a DateRange body.
 */
package com.ralsato.framework.api;

import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.model.DailyHeartRateAverage;
import com.ralsato.framework.model.DailyHeartRateResult;
import com.ralsato.framework.model.DailySleepMonitorResult;
import com.ralsato.framework.model.DailySpo2Result;
import com.ralsato.framework.model.HeartRateData;
import com.ralsato.framework.model.RestingHeartRateData;
import com.ralsato.framework.model.SleepMonitorDevice;
import com.ralsato.framework.model.leaderboard.DateRange;
import com.ralsato.framework.model.leaderboard.DeviceReports;
import com.ralsato.framework.model.leaderboard.Goals;

import java.util.List;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Retrofit endpoints for steps goals and health data. Date ranges travel as a JSON body, so those
 * reads are POSTs.
 */
public interface LeaderboardApi {
    @GET("v2/leaderboard")
    Observable<BaseResponse<DeviceReports>> fetchLeaderboardData();

    /**
     * A POST with no body. Since data is Void, only the envelope's status reports the outcome.
     */
    @POST("v2/leaderboard/sync/{deviceId}")
    Observable<BaseResponse<Void>> initiateDataSync(@Path("deviceId") int deviceId);

    /**
     * Returns a list of Goals even though a single device id is given.
     */
    @GET("v2/leaderboard/goals/{deviceId}")
    Observable<BaseResponse<List<Goals>>> getStepGoals(@Path("deviceId") int deviceId);

    /**
     * Sends one Goals object to the same path that getStepGoals reads as a list.
     */
    @PUT("v2/leaderboard/goals/{deviceId}")
    Observable<BaseResponse<Void>> updateStepGoal(@Path("deviceId") int deviceId, @Body Goals goals);

    @GET("v2/heart-rate")
    Observable<BaseResponse<HeartRateData>> getHeartRates();

    @POST("v2/heart-rate/daily/{deviceId}")
    Observable<BaseResponse<DailyHeartRateResult>> getDailyHeartRatesByDevice(@Path("deviceId") int deviceId, @Body DateRange dateRange);

    /**
     * Per-day averages come back as a list, unlike getDailyHeartRatesByDevice, which returns a
     * single result object.
     */
    @POST("v2/heart-rate/daily-average/{deviceId}")
    Observable<BaseResponse<List<DailyHeartRateAverage>>> getDailyHeartRatesAverageByDevice(@Path("deviceId") int deviceId, @Body DateRange dateRange);

    @POST("v2/heart-rate/resting/{deviceId}")
    Observable<BaseResponse<List<RestingHeartRateData>>> getDailyRestingHeartRatesByDevice(@Path("deviceId") int deviceId, @Body DateRange dateRange);

    @POST("v2/sleep-monitor/daily/{deviceId}")
    Observable<BaseResponse<DailySleepMonitorResult>> getDailySleepMonitorByDevice(@Path("deviceId") int deviceId, @Body DateRange dateRange);

    /**
     * The envelope's data is a SleepMonitorList, so the devices sit one level below data.
     */
    @GET("v2/sleep-monitor")
    Observable<BaseResponse<SleepMonitorList>> getSleepMonitor();

    @POST("v2/spo2/daily/{deviceId}")
    Observable<BaseResponse<DailySpo2Result>> getDailySpo2ByDevice(@Path("deviceId") int deviceId, @Body DateRange dateRange);

    /**
     * Reply data of getSleepMonitor: the devices that have sleep data.
     */
    class SleepMonitorList {
        /**
         * Gson fills this from the "devices" field, and it stays null when the reply has none.
         */
        private List<SleepMonitorDevice> devices;

        /**
         * Returns the field itself rather than a copy, so changes to the list change this object.
         */
        public List<SleepMonitorDevice> getDevices() {
            return devices;
        }
    }
}
