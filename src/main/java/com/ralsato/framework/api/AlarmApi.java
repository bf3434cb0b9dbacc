/*
 * Declares the alarm endpoints. The alarm id in the path picks which alarm to delete or edit, and
 * createAlarm and editAlarm send the same EditAlarm body.
 */
package com.ralsato.framework.api;

import com.ralsato.framework.model.AlarmList;
import com.ralsato.framework.model.EditAlarm;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Retrofit endpoints for alarms and school-mode schedules.
 */
public interface AlarmApi {
    @GET("v2/alarm")
    Observable<AlarmList> getAlarms();

    @POST("v2/alarm")
    Observable<ResponseBody> createAlarm(@Body EditAlarm alarm);

    @DELETE("v2/alarm/{id}")
    Observable<ResponseBody> delete(@Path("id") int alarmId);

    @PUT("v2/alarm/{id}")
    Observable<ResponseBody> editAlarm(@Path("id") int alarmId, @Body EditAlarm alarm);

    /**
     * This is a separate route from getAlarms, but its reply is parsed into the same AlarmList
     * type.
     */
    @GET("v2/alarm/all")
    Observable<AlarmList> getAlarmsAll();
}
