/*
 * Declares chat and preset message endpoints. A chat is addressed by a device, user or group id in
 * the path. Each kind has matching fetch and send calls, which share the MessagesDetails.Message
 * body and the MessageDetails reply. Media goes up through three multipart upload calls, each
 * sending one file part. Preset messages belong to one user and can be changed one at a time or as
 * a whole list.
 */
package com.ralsato.framework.api;

import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.api.model.UpdatePresetMessagesRequest;
import com.ralsato.framework.model.tokk.ChatsDetails;
import com.ralsato.framework.model.tokk.MessageDetails;
import com.ralsato.framework.model.tokk.MessagesDetails;
import com.ralsato.framework.model.tokk.presetmessages.PresetMessage;
import com.ralsato.framework.model.tokk.presetmessages.PresetMessages;

import java.util.Map;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * Retrofit endpoints for chats with users, devices and groups, and for preset messages.
 */
public interface TokkApi {
    /**
     * Returns every chat in a single ChatsDetails reply, parsed with no BaseResponse envelope.
     */
    @GET("v2/chat")
    Observable<ChatsDetails> fetchDetails();

    /**
     * The raw image bytes come back in the body.
     */
    @GET("v2/user/image/{userId}")
    Observable<ResponseBody> fetchImageForUser(@Path("userId") int userId);

    /**
     * The three fetch calls differ only in the path segment, so an id must be passed to the call
     * for its own kind of chat.
     */
    @GET("v2/chat/device/{id}/messages")
    Observable<MessagesDetails> fetchMessageFromDevice(@Path("id") int deviceId);

    @GET("v2/chat/user/{id}/messages")
    Observable<MessagesDetails> fetchMessageFromUser(@Path("id") int userId);

    @GET("v2/chat/group/{id}/messages")
    Observable<MessagesDetails> fetchMessageFromGroup(@Path("id") int groupId);

    @POST("v2/chat/device/{id}/messages")
    Observable<MessageDetails> sendMessageToDevice(@Path("id") int deviceId, @Body MessagesDetails.Message message);

    @POST("v2/chat/user/{id}/messages")
    Observable<MessageDetails> sendMessageToUser(@Path("id") int userId, @Body MessagesDetails.Message message);

    @POST("v2/chat/group/{id}/messages")
    Observable<MessageDetails> sendMessageToGroup(@Path("id") int groupId, @Body MessagesDetails.Message message);

    /**
     * BaseResponse is used without a type argument, so Gson builds data as a generic map or list
     * rather than a model object.
     */
    @POST("v2/chat/group")
    Observable<BaseResponse> createTokkGroup(@Body ChatsDetails.ChatList.GroupChat groupChat);

    /**
     * Sends the same GroupChat body as createTokkGroup, but to the group's own path.
     */
    @PUT("v2/chat/group/{id}")
    Observable<BaseResponse> updateGroup(@Path("id") int groupId, @Body ChatsDetails.ChatList.GroupChat groupChat);

    /**
     * The reply body is left unparsed for the subscriber to read.
     */
    @DELETE("v2/chat/group/{id}")
    Observable<ResponseBody> deleteGroup(@Path("id") int groupId);

    /**
     * Uploads return the stored file's reference under "data".
     */
    @Multipart
    @POST("v2/chat/upload/voice")
    Observable<Response<Map<String, String>>> uploadVoice(@Part MultipartBody.Part file);

    /**
     * Because the reply is wrapped in Response, a failed upload is emitted with its HTTP code
     * instead of as an error, and its body() is then null.
     */
    @Multipart
    @POST("v2/chat/upload/image")
    Observable<Response<Map<String, String>>> uploadImage(@Part MultipartBody.Part file);

    @Multipart
    @POST("v2/chat/upload/video")
    Observable<Response<Map<String, String>>> uploadVideo(@Part MultipartBody.Part file);

    /**
     * Reads all preset messages of one user as a single PresetMessages reply.
     */
    @GET("v2/preset-messages/{userId}")
    Observable<PresetMessages> getPresetMessages(@Path("userId") int userId);

    /**
     * The emitted PresetMessage is parsed from the server's reply, not the object that was sent.
     */
    @POST("v2/preset-messages/{userId}")
    Observable<PresetMessage> addPresetMessage(@Path("userId") int userId, @Body PresetMessage message);

    /**
     * Both ids go into the path: messageId picks one message within that user's list.
     */
    @DELETE("v2/preset-messages/{userId}/{messageId}")
    Observable<ResponseBody> deletePresetMessage(@Path("userId") int userId, @Path("messageId") int messageId);

    /**
     * Uses the same two-id path as deletePresetMessage, and the reply is left unparsed.
     */
    @PUT("v2/preset-messages/{userId}/{messageId}")
    Observable<ResponseBody> editPresetMessage(@Path("userId") int userId, @Path("messageId") int messageId,
                                               @Body PresetMessage message);

    /**
     * Replaces the whole list with the given texts.
     */
    @PUT("v2/preset-messages/{userId}")
    Observable<BaseResponse<Void>> updatePresetMessages(@Path("userId") int userId, @Body UpdatePresetMessagesRequest request);
}
