/*
 * Declares the calls for device settings, SMS logs and downloadables. Each call names the device
 * by its numeric id in the path, except unlock, which takes a collection id as a string. Settings
 * are read only through v2 but can be written through v2 or v3; the v3 write takes a
 * DeviceSettingsV3, which translate builds from a DeviceSettingsV2. Settings and SMS log reads
 * return a Single, while the writes and downloadable lists return an Observable.
 */
package com.ralsato.framework.settings

import com.ralsato.framework.api.model.BaseListResponse
import com.ralsato.framework.api.model.BaseResponse
import com.ralsato.framework.settings.model.DeviceDownloadableIds
import com.ralsato.framework.settings.model.DeviceDownloadables
import com.ralsato.framework.settings.model.DeviceSettingsV2
import com.ralsato.framework.settings.model.DeviceSettingsV3
import com.ralsato.framework.settings.model.DeviceSmsLog

import io.reactivex.Observable
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Retrofit endpoints for a device's settings, SMS log and downloadable watch faces.
 */
interface DeviceSettingsApi {
    /**
     * Both the response and its payload are declared nullable, so Kotlin callers must handle null.
     */
    @PUT("v2/device/{deviceId}/settings")
    fun updateDeviceSettings(
        @Path("deviceId") deviceId: Int,
        @Body settings: DeviceSettingsV2,
    ): Observable<BaseResponse<Void?>?>

    @GET("v2/device/{deviceId}/settings")
    fun getDeviceSettings(@Path("deviceId") deviceId: Int): Single<BaseResponse<DeviceSettingsV2>>

    @PUT("v3/device/{deviceId}/settings")
    fun updateDeviceSettingsV3(
        @Path("deviceId") deviceId: Int,
        @Body settings: DeviceSettingsV3,
    ): Observable<BaseResponse<Void?>?>

    @GET("v2/device/{deviceId}/sms-logs")
    fun getDeviceSmsLogs(@Path("deviceId") deviceId: Int): Single<BaseResponse<DeviceSmsLog>>

    @GET("v2/device/{deviceId}/watch-faces")
    fun getDeviceWatchFaces(@Path("deviceId") deviceId: Int): Observable<BaseListResponse<DeviceDownloadables>>

    @GET("v2/device/{deviceId}/collections")
    fun getDeviceCollections(@Path("deviceId") deviceId: Int): Observable<BaseListResponse<DeviceDownloadables>>

    @PUT("v2/device/{deviceId}/watch-faces")
    fun setDeviceWatchFaces(
        @Path("deviceId") deviceId: Int,
        @Body ids: DeviceDownloadableIds,
    ): Observable<BaseResponse<Void>>

    /**
     * Replies with a list of downloadables, the same shape as the watch-face and collection reads.
     */
    @POST("v2/collections/{collectionId}/unlock")
    fun unlockDownloadableCollection(@Path("collectionId") collectionId: String): Observable<BaseListResponse<DeviceDownloadables>>
}
