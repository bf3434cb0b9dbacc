/*
 * Declares the partner host's parent, child, plan and migration calls. Each method except
 * getParentLogin and getLoginRefresh takes the Authorization value as an argument, and
 * getLoginRefresh takes a whole header map instead. Apart from migrateAccount's raw ResponseBody,
 * replies are parsed straight into their model types with no BaseResponse envelope.
 */
package com.ralsato.framework.api;

import com.ralsato.framework.model.ActivePlanReply;
import com.ralsato.framework.model.ChildAccount;
import com.ralsato.framework.model.ChildGabbId;
import com.ralsato.framework.model.ChildLogin;
import com.ralsato.framework.model.GabbDevices;
import com.ralsato.framework.model.GabbDevicesFull;
import com.ralsato.framework.model.GabbId;
import com.ralsato.framework.model.MigrateAccount;
import com.ralsato.framework.model.NewChildAccount;
import com.ralsato.framework.model.ParentAccount;

import java.util.Map;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints of the partner account host; its client adds no auth, so callers pass the
 * token themselves.
 */
public interface GabbApi {
    /**
     * This is the only call here that sends no Authorization header at all.
     */
    @POST("parent/login")
    Observable<GabbId> getParentLogin(@Body ParentAccount parentAccount);

    @GET("parent/devices")
    Observable<GabbDevices> getChildDevices(@Header("Authorization") String token);

    /**
     * The headers are sent as given, e.g. api-key and Authorization.
     */
    @GET("parent/login/refresh")
    Observable<LoginRefreshReply> getLoginRefresh(@HeaderMap Map<String, String> headers);

    @POST("child")
    Observable<ChildGabbId> createChildAccount(@Header("Authorization") String token, @Body NewChildAccount account);

    @POST("child/login")
    Observable<ChildLogin> getChildLogin(@Header("Authorization") String token, @Body ChildAccount account);

    /**
     * Retrofit omits the email query parameter when email is null.
     */
    @GET("plan/active")
    Observable<ActivePlanReply> checkActivePlan(@Header("Authorization") String token, @Query("email") String email);

    /**
     * Uses the same route prefix as getChildDevices but the full variant, which is parsed into
     * GabbDevicesFull.
     */
    @GET("parent/devices/full")
    Observable<GabbDevicesFull> getChildDevicesFull(@Header("Authorization") String token);

    @POST("account/migrate")
    Observable<ResponseBody> migrateAccount(@Header("Authorization") String token, @Body MigrateAccount migrateAccount);

    /**
     * Reply of getLoginRefresh; the refreshed ids are under results.
     */
    class LoginRefreshReply {
        /**
         * Gson leaves this null when the reply has no results field, so readers must check it
         * before use.
         */
        public GabbId results;
    }
}
