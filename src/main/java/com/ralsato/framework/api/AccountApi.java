/*
 * Declares the account endpoints as a Retrofit interface, so each method maps to one HTTP request
 * and its reply is parsed into the declared type. Every method except refreshToken returns an
 * RxJava Observable, which sends the request when subscribed and then emits the reply or an error.
 * refreshToken instead returns a Call that its caller executes directly. Reply types differ: most
 * use the BaseResponse envelope, a few leave the ResponseBody unread, ssoLogin parses LoginReply
 * directly, and resendEmailVerification emits the Retrofit Response with its HTTP status.
 */
package com.ralsato.framework.api;

import com.ralsato.framework.api.model.Analytics;
import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.api.model.LoginRequest;
import com.ralsato.framework.api.model.LoginRequestSSO;
import com.ralsato.framework.api.model.LogoutRequest;
import com.ralsato.framework.api.model.RefreshRequest;
import com.ralsato.framework.api.model.RegisterGabbUserRequest;
import com.ralsato.framework.api.model.RegisterUserRequest;
import com.ralsato.framework.api.model.UpdatePasswordRequest;
import com.ralsato.framework.model.BodyEmailVerification;
import com.ralsato.framework.model.Country;
import com.ralsato.framework.model.LoginReply;
import com.ralsato.framework.model.Session;
import com.ralsato.framework.model.WhiteLabel;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit endpoints for sign-in, tokens, registration and account e-mails.
 */
public interface AccountApi {

    /**
     * The reply is left as an unread ResponseBody, so the subscriber must read any message from it
     * and close it.
     */
    @POST("v2/password/update")
    Observable<ResponseBody> updatePassword(@Body UpdatePasswordRequest request);

    /**
     * The Session is read from the envelope's data. A non-2xx status arrives as an HttpException,
     * which BaseResponse.tryParsingApiError turns into an envelope with the server's status and
     * message.
     */
    @POST("v2/account/login")
    Observable<BaseResponse<Session>> login(@Body LoginRequest request);

    /**
     * Synchronous form, executed from the OkHttp interceptors when the token has expired.
     */
    @POST("v2/account/refresh")
    Call<BaseResponse<Session>> refreshToken(@Body RefreshRequest request);

    /**
     * Same request as refreshToken, for callers that subscribe instead of executing the call.
     */
    @POST("v2/account/refresh")
    Observable<BaseResponse<Session>> refreshTokenObservable(@Body RefreshRequest request);

    /**
     * Callers pass the full "Bearer ..." value, because the session is already destroyed.
     */
    @POST("v2/account/logout")
    Observable<BaseResponse<Void>> logout(@Header("Authorization") String udid, @Body LogoutRequest request);

    /**
     * Each map entry becomes one query parameter, so the caller picks the keys. With data as Void,
     * only the envelope's status tells whether the e-mail is verified.
     */
    @GET("v2/account/email-verified")
    Observable<BaseResponse<Void>> isEmailVerifiedV2(@QueryMap Map<String, String> options);

    /**
     * Retrofit leaves the whiteLabel query parameter out when it is null.
     */
    @GET("v2/countries")
    Observable<BaseResponse<List<Country>>> getCountriesV2(@Query("whiteLabel") String whiteLabel);

    /**
     * Because the reply is wrapped in Response, a non-2xx status is emitted as an item rather than
     * an error, so callers must check its code.
     */
    @POST("v2/account/email-verification/resend")
    Observable<Response<Void>> resendEmailVerification(@Query("email") String email, @Body WhiteLabel whiteLabel);

    @POST("v2/account/register")
    Observable<BaseResponse<Void>> registerUser(@Body RegisterUserRequest request);

    /**
     * Same Void envelope as registerUser, but it is sent to the sso route with its own request
     * type.
     */
    @POST("v2/account/register/sso")
    Observable<BaseResponse<Void>> registerGabbUser(@Body RegisterGabbUserRequest request);

    /**
     * The reply has no BaseResponse envelope.
     */
    @POST("v2/account/login/sso")
    Observable<LoginReply> ssoLogin(@Body LoginRequestSSO request);

    /**
     * The reply body is not parsed; the subscriber decides how to read it.
     */
    @POST("v2/account/email-verification")
    Observable<ResponseBody> emailVerification(@Body BodyEmailVerification request);

    /**
     * The multipart form is built by the caller and sent as the whole body.
     */
    @POST("v2/feedback")
    Observable<ResponseBody> sendFeedBack(@Body MultipartBody body);

    /**
     * The reply is not parsed, so subscribers see success only as the absence of an error.
     */
    @POST("v2/analytics")
    Observable<ResponseBody> sendAnalytics(@Body Analytics request);
}
