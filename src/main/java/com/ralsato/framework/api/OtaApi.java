/*
 * Declares three over-the-air update calls for one device: read its changelog, check for an
 * update, and start it. The start call's reply is left unparsed.
 */
package com.ralsato.framework.api;

import com.ralsato.framework.model.ChangeLog;
import com.ralsato.framework.model.Ota;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Over-the-air update endpoints of one device.
 */
public interface OtaApi {
    @GET("v2/ota/changelog/{deviceId}")
    Observable<ChangeLog> getChangeLog(@Path("deviceId") int deviceId);

    /**
     * A POST with no body, so the device id in the path is the whole request.
     */
    @POST("v2/ota/start/{deviceId}")
    Observable<ResponseBody> startOta(@Path("deviceId") int deviceId);

    @GET("v2/ota/{deviceId}")
    Observable<Ota> checkOta(@Path("deviceId") int deviceId);
}
