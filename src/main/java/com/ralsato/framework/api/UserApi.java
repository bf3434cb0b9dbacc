/*
 * Declares the Retrofit endpoints for the user's profile, preferences, image, permissions,
 * password and push registration, plus one call to a separate what's-new service. Calls return
 * RxJava Observables that run when subscribed.
 */
package com.ralsato.framework.api;

import com.ralsato.framework.api.model.BaseListResponse;
import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.api.model.UserProfile;
import com.ralsato.framework.model.user.FcmInfo;
import com.ralsato.framework.model.user.UserAccount;
import com.ralsato.framework.model.user.UserPassword;
import com.ralsato.framework.model.user.UserPermission;
import com.ralsato.framework.model.user.UserPrefs;
import com.ralsato.framework.model.webview.InitRequestEmail;
import com.ralsato.framework.model.webview.WVResponse;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface UserApi {

    @GET("v2/user/profile")
    @Headers({"Accept-Version: v1.0", "X-Accept-Version: 1.0"})
    Observable<BaseResponse<UserProfile>> getUser();

    @GET("v2/user/preferences")
    Observable<BaseResponse<UserPrefs>> getUserPreferencesV2();

    /**
     * Profile update and unregister ask for version v1.01, while the profile and image reads send
     * v1.0 in both header spellings.
     */
    @Headers("Accept-Version: v1.01")
    @PUT("v2/user/update")
    Observable<ResponseBody> updateUserProfile(@Body UserAccount userUpdate);

   @Headers("Accept-Version: v1.01")
   @POST("v2/user/unregister")
   Observable<BaseResponse<Void>> unregisterUserProfile();

    @POST("v2/user/preferences")
    Observable<BaseResponse<Void>> updatePreferencesV2(@Body UserPrefs userPrefs);

    @Headers({"Accept-Version: v1.0", "X-Accept-Version: 1.0"})
    @GET("v2/user/image")
    Observable<ResponseBody> fetchUserImage();

    @GET("v2/user/permissions")
    Observable<BaseListResponse<UserPermission>> getUserPermissions();

    @POST("v2/password/set")
    Observable<BaseResponse<Void>> changePassword(@Body UserPassword update);

    /**
     * The caller supplies the Authorization value on each call through the deviceToken parameter.
     */
    @POST("v2/push/register/fcm")
    @Headers("X-Accept-Version: 1.0")
    Observable<BaseResponse<Void>> setFcm(@Header("Authorization") String deviceToken, @Body FcmInfo userPrefs);

    @Headers("Content-Type: application/json")
    @POST
    Observable<WVResponse> getWVResponse(@Url String url, @Header("x-api-key") String key, @Body InitRequestEmail body);

    /** Path of getWVResponse under the what's-new host (the app's endpoint_whats_new setting). */
    String WHATS_NEW_PATH = "parent-app-logs/whats-new/modal/init";
}
