package com.ralsato.framework.api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Reads the app notification file from its own host; the body is parsed by the caller.
 */
public interface AppNotificationApi {
    /**
     * A file name resolves against the app notifications base URL; a full URL replaces it.
     */
    @GET
    Observable<ResponseBody> getAppNotifications(@Url String fileName);
}
