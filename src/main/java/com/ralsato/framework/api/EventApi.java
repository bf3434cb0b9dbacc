/*
 * Declares three calls on the event log: read its entries, read their count, or delete them all.
 * The delete reply is left unparsed as a ResponseBody.
 */
package com.ralsato.framework.api;

import com.ralsato.framework.model.messagecenter.EventCount;
import com.ralsato.framework.model.messagecenter.EventLog;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.DELETE;
import retrofit2.http.GET;

/**
 * Retrofit endpoints for the message center's event log.
 */
public interface EventApi {
    @DELETE("v2/events")
    Observable<ResponseBody> deleteAll();

    @GET("v2/events/count")
    Observable<EventCount> getEventCount();

    @GET("v2/events")
    Observable<EventLog> getEventsLog();
}
