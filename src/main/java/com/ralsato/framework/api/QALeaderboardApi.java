/*
 * Declares step counter reads, all in BaseResponse envelopes: daily totals for a device, plus
 * daily or monthly figures within a named leaderboard. The daily calls POST a DateRange body,
 * while the monthly call is a GET with only path values.
 */
package com.ralsato.framework.api;

import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.model.leaderboard.DateRange;
import com.ralsato.framework.model.leaderboard.FullStepCounterDailyResponse;
import com.ralsato.framework.model.leaderboard.StepsCounterDaily;
import com.ralsato.framework.model.leaderboard.StepsCounterMonthly;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Step counter endpoints; built on the main Retrofit like the other APIs.
 */
public interface QALeaderboardApi {
    @POST("v2/steps/daily/{deviceId}")
    Observable<BaseResponse<StepsCounterDaily>> getStepsCounterDaily(@Path("deviceId") int deviceId, @Body DateRange dateRange);

    /**
     * Retrofit URL-encodes leaderboardName before putting it into the path, so spaces or slashes
     * in a name are escaped and do not split the path.
     */
    @POST("v2/leaderboard/{leaderboardName}/steps/daily/{deviceId}")
    Observable<BaseResponse<FullStepCounterDailyResponse>> getFullStepsCounterDaily(@Path("leaderboardName") String leaderboardName,
                                                                                    @Path("deviceId") int deviceId,
                                                                                    @Body DateRange dateRange);

    @GET("v2/leaderboard/{leaderboardName}/steps/monthly/{deviceId}")
    Observable<BaseResponse<StepsCounterMonthly>> getStepsCounterMonthly(@Path("leaderboardName") String leaderboardName,
                                                                         @Path("deviceId") int deviceId);
}
