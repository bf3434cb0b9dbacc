/*
 * Maps each method to an HTTP call through Retrofit annotations, covering device and pet profiles,
 * the map and location history, pairing and registration, firmware, app and website limits, and
 * device commands. Most calls return an Observable that emits the decoded reply once, usually
 * inside a BaseResponse envelope. A few return a raw ResponseBody or a full Response instead, and
 * the suspend variant returns the decoded body directly. Paths that start with "/" resolve from
 * the host root and drop any path in the base URL; the others append to it.
 */
package com.ralsato.framework.api

import com.ralsato.framework.api.model.BaseListResponse
import com.ralsato.framework.api.model.BaseResponse
import com.ralsato.framework.api.model.CallLogItem
import com.ralsato.framework.api.model.DeviceIMEIRegisterRequest
import com.ralsato.framework.api.model.DeviceIMEIRegisterResponse
import com.ralsato.framework.api.model.DeviceMDNRegisterRequest
import com.ralsato.framework.api.model.DeviceUnregisterRequest
import com.ralsato.framework.api.model.EventBody
import com.ralsato.framework.api.model.GetDeviceListResponse
import com.ralsato.framework.api.model.GetDeviceListResponseV1
import com.ralsato.framework.api.model.Id
import com.ralsato.framework.api.model.InitPairingRequest
import com.ralsato.framework.api.model.RegisterEviewRequest
import com.ralsato.framework.api.model.RegisterEviewResponse
import com.ralsato.framework.api.model.SendActivationCodeRequest
import com.ralsato.framework.model.ActivityInformations
import com.ralsato.framework.model.ActivityInformationsRequest
import com.ralsato.framework.model.AppLimitUpdate
import com.ralsato.framework.model.AppTimeLimitsFullUpdate
import com.ralsato.framework.model.AppTimeLimitsResponse
import com.ralsato.framework.model.AppWhitelist
import com.ralsato.framework.model.AppWhitelistUpdate
import com.ralsato.framework.model.AvailableFirmware
import com.ralsato.framework.model.CategoryLimitUpdate
import com.ralsato.framework.model.ChildProfile
import com.ralsato.framework.model.ChildProfileV2
import com.ralsato.framework.model.DeviceMinuteUpdate
import com.ralsato.framework.model.DogoramaZones
import com.ralsato.framework.model.LocationHistory
import com.ralsato.framework.model.PetProfile
import com.ralsato.framework.model.WebsiteNameUpdate
import com.ralsato.framework.model.WebsiteWhitelist
import com.ralsato.framework.model.WebsiteWhitelistCreate
import com.ralsato.framework.model.WebsiteWhitelistUpdate
import com.ralsato.framework.service.event.DeviceEvent

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface DeviceApi {
    /**
     * The {deviceId} placeholder is filled from the argument, so deviceId 42 requests
     * v2/device/profile/42.
     */
    @GET("v2/device/profile/{deviceId}")
    fun getChildProfile(@Path("deviceId") deviceId: Int): Observable<BaseResponse<ChildProfile>>

    /**
     * The raw body is returned undecoded, so the caller reads the image bytes itself. The static
     * header is sent only with this request.
     */
    @Headers("Accept-Version: v1.0")
    @GET("v2/device/image/{deviceId}")
    fun getChildImage(@Path("deviceId") deviceId: Int): Observable<ResponseBody>

    /**
     * This uses the same path as getDeviceListObservableV1. Only the X-Accept-Version header and
     * the reply model differ, so each method decodes into its own type.
     */
    @Suppress("UNCHECKED_CAST")
    @Headers("X-Accept-Version: 2.0")
    @GET("v2/map")
    fun getDeviceListObservable(): Observable<BaseResponse<GetDeviceListResponse>>

    /**
     * Without the version header, the reply is decoded into GetDeviceListResponseV1.
     */
    @GET("v2/map")
    fun getDeviceListObservableV1(): Observable<BaseResponse<GetDeviceListResponseV1>>

    /**
     * Each map entry becomes one field of the request body, so the caller chooses the key names;
     * they are not fixed here.
     */
    @POST("v2/map/history/{deviceId}")
    fun getLocationHistoryForPeriod(
        @Path("deviceId") deviceId: Int,
        @Body parameters: Map<String, Long>,
    ): Observable<BaseResponse<List<LocationHistory>>>

    /**
     * With Void? as the type argument, data can only be null. Callers can rely only on the
     * envelope fields.
     */
    @Suppress("UNCHECKED_CAST")
    @POST("v2/map/refresh")
    fun forceLocationUpdate(): Observable<BaseResponse<Void?>>

    /**
     * This is the same refresh path as forceLocationUpdate with the device id appended, and its
     * reply likewise carries no data.
     */
    @POST("v2/map/refresh/{deviceId}")
    fun forceLocationUpdateV2(
        @Path("deviceId") deviceId: Int,
    ): Observable<BaseResponse<Void?>>

    @Suppress("UNCHECKED_CAST")
    @POST("/v2/device/register")
    fun registerDeviceWithMdn(@Body request: DeviceMDNRegisterRequest): Observable<BaseResponse<Id>>

    /**
     * The IMEI string goes into the path, and Retrofit URL-encodes it before sending.
     */
    @Suppress("UNCHECKED_CAST")
    @POST("/v2/init-pairing/{imei}")
    fun registerTrackerWithImei(@Path("imei") imei: String, @Body request: InitPairingRequest): Observable<BaseResponse<Id>>

    @Suppress("UNCHECKED_CAST")
    @POST("/v2/device/register/imei")
    fun registerDeviceWithImei(@Body request: DeviceIMEIRegisterRequest): Observable<BaseResponse<DeviceIMEIRegisterResponse>>

    @Suppress("UNCHECKED_CAST")
    @POST("/v2/device/register/eview")
    fun registerEviewDevice(@Body registerEviewRequest: RegisterEviewRequest): Observable<BaseResponse<RegisterEviewResponse>>

    /**
     * As a suspend function, this returns the decoded envelope directly and throws on network
     * errors or non-2xx statuses instead of signalling through a stream. It shares its path with
     * registerEviewDevice.
     */
    @POST("/v2/device/register/eview")
    suspend fun registerEviewDeviceOld(@Body registerEviewRequest: RegisterEviewRequest): BaseResponse<RegisterEviewResponse>

    @POST("/v2/device/unregister")
    fun unregisterDevice(@Body request: DeviceUnregisterRequest): Observable<BaseResponse<Void?>>

    //TODO: avoid hardcoded headers!
    @Headers("X-Accept-Version: 2.0")
    @PUT("v2/device/update-profile/{deviceId}")
    fun updateChildProfile(
        @Path("deviceId") deviceId: Int,
        @Body childProfile: ChildProfileV2,
    ): Observable<BaseResponse<Void?>>

    /**
     * This uses the BaseListResponse envelope rather than BaseResponse wrapping a List, so its
     * reply shape differs from getDeviceWhitelistWebsites.
     */
    @GET("v2/calllogging/{deviceId}")
    fun getCallLogs(@Path("deviceId") deviceId: Int): Observable<BaseListResponse<CallLogItem>>

    /**
     * There are two ways to request an activation code: this one puts the IMEI in the path and
     * sends no body, while sendActivationCodeV2 sends a request object instead.
     */
    @POST("v2/sendActivationCode/{imei}")
    fun sendActivationCodeV2WithImei(@Path("imei") imei: String): Observable<BaseResponse<Void?>>

    @POST("v2/sendActivationCode")
    fun sendActivationCodeV2(@Body request: SendActivationCodeRequest): Observable<BaseResponse<Void?>>

    @POST("v2/firmware/check/{deviceId}")
    fun checkDeviceFw(@Path("deviceId") deviceId: Int): Observable<BaseResponse<Void?>>

    @POST("v2/firmware/update/{deviceId}")
    fun startFwUpdate(@Path("deviceId") deviceId: Int): Observable<BaseResponse<Void?>>

    /**
     * The GET reads limits from v2/app-time-limits/{deviceId}. The four update methods in this
     * interface POST to that same path with different body types.
     */
    @GET("v2/app-time-limits/{deviceId}")
    fun getDeviceAppTimeLimits(@Path("deviceId") deviceId: Int): Observable<BaseResponse<AppTimeLimitsResponse>>

    @POST("v2/app-time-limits/{deviceId}")
    fun updateDeviceAppTimeLimits(@Path("deviceId") deviceId: Int, @Body update: AppLimitUpdate): Observable<BaseResponse<Void?>>

    /**
     * Path and verb match updateDeviceAppTimeLimits, so only the body type sets this call apart.
     */
    @POST("v2/app-time-limits/{deviceId}")
    fun updateDeviceCategoryTimeLimits(
        @Path("deviceId") deviceId: Int,
        @Body update: CategoryLimitUpdate
    ): Observable<BaseResponse<Void?>>

    @POST("v2/app-time-limits/{deviceId}")
    fun updateDeviceTimeLimitMinutes(
        @Path("deviceId") deviceId: Int,
        @Body update: DeviceMinuteUpdate
    ): Observable<BaseResponse<Void?>>

    /**
     * Adding a site is a POST on the collection path. Delete and the two updates address one site
     * by siteId in the path.
     */
    @POST("v2/whitelist-website/{deviceId}")
    fun addWhitelistWebsite(@Path("deviceId") deviceId: Int, @Body website: WebsiteWhitelistCreate): Observable<BaseResponse<Void?>>

    @DELETE("v2/whitelist-website/{deviceId}/{siteId}")
    fun deleteWhitelistWebsite(@Path("deviceId") deviceId: Int, @Path("siteId") siteId: String): Observable<BaseResponse<Void?>>

    @GET("v2/whitelist-website/{deviceId}")
    fun getDeviceWhitelistWebsites(@Path("deviceId") deviceId: Int): Observable<BaseResponse<List<WebsiteWhitelist>>>

    /**
     * updateWhitelistWebsite and updateWhitelistWebsiteName both PUT to the same siteId path and
     * differ only in body type.
     */
    @PUT("v2/whitelist-website/{deviceId}/{siteId}")
    fun updateWhitelistWebsite(
        @Path("deviceId") deviceId: Int,
        @Path("siteId") siteId: String,
        @Body update: WebsiteWhitelistUpdate
    ): Observable<BaseResponse<Void?>>

    @PUT("v2/whitelist-website/{deviceId}/{siteId}")
    fun updateWhitelistWebsiteName(
        @Path("deviceId") deviceId: Int,
        @Path("siteId") siteId: String,
        @Body update: WebsiteNameUpdate
    ): Observable<BaseResponse<Void?>>

    /**
     * This is the fourth POST on the app-time-limits path, with AppTimeLimitsFullUpdate as the
     * body.
     */
    @POST("v2/app-time-limits/{deviceId}")
    fun updateFullDeviceAppTimeLimits(@Path("deviceId") deviceId: Int, @Body update: AppTimeLimitsFullUpdate): Observable<BaseResponse<Void?>>

    @GET("/v2/firmware")
    fun getAvailableFirmwareVersions(): Observable<BaseResponse<AvailableFirmware>>

    @GET("v2/whitelist-app/{deviceId}")
    fun getDeviceAppsWhitelist(@Path("deviceId") deviceId: Int): Observable<BaseResponse<List<AppWhitelist>>>

    @PUT("v2/whitelist-app/{deviceId}/{appId}")
    fun updateDeviceAppWhitelist(
        @Path("deviceId") deviceId: Int,
        @Path("appId") id: String,
        @Body update: AppWhitelistUpdate
    ): Observable<BaseResponse<Void?>>

    /**
     * Response<Void> keeps the HTTP status, so an error status still arrives as an item and the
     * caller must check isSuccessful. The id travels as a query parameter, as in
     * /device/shutdown?deviceId=7.
     */
    @GET("/device/shutdown")
    @Headers("Accept-Version: v1.01")
    fun shutdown(@Query("deviceId") deviceId: Int): Observable<Response<Void>>

    @GET("/device/startEmergency")
    @Headers("Accept-Version: v1.01")
    fun startEmergency(@Query("deviceId") deviceId: Int): Observable<Response<Void>>

    @GET("/device/stopEmergency")
    @Headers("Accept-Version: v1.01")
    fun stopEmergency(@Query("deviceId") deviceId: Int): Observable<Response<Void>>

    /**
     * GET and POST share the pet profile path; the POST sends a whole PetProfile.
     */
    @GET("v2/pet/profile/{deviceId}")
    fun getPetProfile(@Path("deviceId") deviceId: Int): Observable<BaseResponse<PetProfile>>

    @POST("v2/pet/profile/{deviceId}")
    fun updatePetProfile(@Path("deviceId") deviceId: Int, @Body profile: PetProfile): Observable<BaseResponse<Void?>>

    /**
     * This POST reads data: the request object goes in the body and the reply carries
     * ActivityInformations.
     */
    @POST("v2/activity-informations/{deviceId}")
    fun getActivityInformations(
        @Path("deviceId") deviceId: Int,
        @Body request: ActivityInformationsRequest
    ): Observable<BaseResponse<ActivityInformations>>

    @POST("v2/event/{deviceId}")
    fun sendEventToWatch(@Path("deviceId") deviceId: Int, @Body eventBody: EventBody): Observable<BaseResponse<Void?>>

    /**
     * The reply is decoded straight into DogoramaZones, with no BaseResponse envelope around it.
     */
    @GET("v2/dogorama/zones")
    fun getDogoramaZones(): Observable<DogoramaZones>

    @POST("v2/device-profile")
    fun setDeviceProfile(@Body body: Map<String, @JvmSuppressWildcards Int>): Observable<ResponseBody>

    @POST("v2/findMyWatch/{deviceid}")
    fun findMyWatch(@Path("deviceid") deviceId: Int): Observable<ResponseBody>

    /**
     * startDeviceLogs and sendDeviceLogs post the same LogsDuration body type to different paths.
     */
    @POST("v2/device/logs/start")
    fun startDeviceLogs(@Body logsDuration: DeviceEvent.LogsDuration): Observable<BaseResponse<Void?>>

    @POST("v2/device/logs/send")
    fun sendDeviceLogs(@Body logsDuration: DeviceEvent.LogsDuration): Observable<BaseResponse<Void?>>
}
