/*
 * Declares Wi-Fi commands for one device: a scan, a read of the network list, and connect,
 * disconnect and forget. The last three all send a WifiParameters body and return a Void envelope.
 */
package com.ralsato.framework.api;

import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.model.WifiParameters;
import com.ralsato.framework.model.WifiResults;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Wi-Fi scan and connection commands sent to a device.
 */
public interface WifiApi {
    /**
     * A POST with no body whose reply is left unparsed; getWifiList reads the list with a separate
     * call.
     */
    @POST("v2/wifi/{deviceId}/scan")
    Observable<ResponseBody> WifiScan(@Path("deviceId") int deviceId);

    @GET("v2/wifi/{deviceId}")
    Observable<BaseResponse<WifiResults>> getWifiList(@Path("deviceId") int deviceId);

    /**
     * Since data is Void, only the envelope's status reports whether the command was accepted.
     */
    @POST("v2/wifi/{deviceId}/connect")
    Observable<BaseResponse<Void>> WifiConnect(@Path("deviceId") int deviceId, @Body WifiParameters wifiParameters);

    @POST("v2/wifi/{deviceId}/disconnect")
    Observable<BaseResponse<Void>> WifiDisconnect(@Path("deviceId") int deviceId, @Body WifiParameters wifiParameters);

    @POST("v2/wifi/{deviceId}/forget")
    Observable<BaseResponse<Void>> WifiForget(@Path("deviceId") int deviceId, @Body WifiParameters wifiParameters);
}
