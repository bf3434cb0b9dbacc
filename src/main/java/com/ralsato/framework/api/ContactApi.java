/*
 * Declares the Retrofit endpoints for contacts, emergency contacts, contact permissions,
 * invitations and friend requests. Each call returns an RxJava Observable that performs the HTTP
 * request when subscribed, with paths resolved against the Retrofit instance's base URL.
 */
package com.ralsato.framework.api;

import com.ralsato.framework.api.model.BaseListResponse;
import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.model.contact.AddDevices;
import com.ralsato.framework.model.contact.Contact;
import com.ralsato.framework.model.contact.ContactEmergency;
import com.ralsato.framework.model.contact.ContactList;
import com.ralsato.framework.model.contact.ContactPermission;
import com.ralsato.framework.model.contact.ContactResponse;
import com.ralsato.framework.model.contact.PendingFriend;
import com.ralsato.framework.model.contact.PendingInvites;
import com.ralsato.framework.model.contact.UpdateContactPermissionRequest;
import com.ralsato.framework.model.contact.UpdateEmergency;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ContactApi {
    @GET("v2/contact")
    Observable<ContactList> contacts();

    @POST("v2/contact")
    Observable<BaseResponse<ContactResponse>> add(@Body Contact contactRequest);

    @PUT("v2/contact/{id}")
    Observable<BaseResponse<ContactResponse>> update(@Path("id") int id, @Body Contact contactRequest);

    /**
     * Returns the raw ResponseBody, so no model is parsed and the caller reads the bytes itself.
     */
    @DELETE("v2/contact/{id}")
    Observable<ResponseBody> delete(@Path("id") int id);

    /**
     * The avatar comes back as a raw body, and the request sends both spellings of the version
     * header.
     */
    @Headers({"X-Accept-Version: 1.0", "Accept-Version: v1.0"})
    @GET("v2/contact/image/{id}")
    Observable<ResponseBody> getAvatarForContact(@Path("id") int cid);

    @POST("v2/contact/permissions/{id}")
    Observable<BaseResponse> updateContactPermissions(@Path("id")int contactId, @Body UpdateContactPermissionRequest request);

    @GET("v2/contact/emergency")
    Observable<ContactEmergency> getContactEmergency();


    @PUT("v2/contact/emergency/{id}")
    Observable<ResponseBody> updateContactEmergency(@Path("id") int id, @Body UpdateEmergency body);

    @GET("v2/contact/pending-invitation")
    Observable<BaseResponse<PendingInvites>> getPendingInvitations();

    /**
     * Accepting an invite is a GET that sends the token, type and whitelabelid as query
     * parameters, with no request body.
     */
    @GET("v2/guest")
    Observable<ResponseBody> acceptInvite(@Query("token") String token, @Query("type") int type, @Query("whitelabelid") int whitelabelId);

    @POST("v2/contact/add-devices")
    Observable<BaseResponse> addDevices(@Body AddDevices request);
    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment of the base URL, unlike the relative paths around it.
     */
    @GET("/v2/contact/permissions")
    Observable<BaseListResponse<ContactPermission>> getContactPermissions();

    @GET("v2/friends")
    Observable<BaseListResponse<PendingFriend>> getPendingFriends();

    /**
     * Approve and reject carry only the id in the path and send no body. Void marks that the
     * wrapped response has no payload.
     */
    @POST("v2/friends/{id}/approve")
    Observable<BaseResponse<Void>> approveFriend(@Path("id") int id);

    @POST("v2/friends/{id}/reject")
    Observable<BaseResponse<Void>> rejectFriend(@Path("id") int id);

}
