/*
 * Gives the chat screens RxJava streams for conversations, messages, group management, avatars,
 * media uploads and preset messages, each running its request on the io scheduler and delivering
 * on the Android main thread. Two pieces of shared state tie calls together. chatWrapper, the
 * conversation chosen through setChatWrapper, decides which user, device or group endpoint
 * fetchMessagesFromThread, sendMessage and fetchImagesForChat use. chatsDetailsObservable, stored
 * by fetchIndividualChats, is what loadGroupChat reads, so loadGroupChat must run after
 * fetchIndividualChats. Many methods turn failures into events with a false flag or a parsed
 * BaseResponse, while the pass-through methods and the uploads leave errors to the subscriber.
 */
package com.ralsato.framework.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.ralsato.framework.api.DeviceApi;
import com.ralsato.framework.api.TokkApi;
import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.api.model.UpdatePresetMessagesRequest;
import com.ralsato.framework.model.tokk.Chat;
import com.ralsato.framework.model.tokk.ChatWrapper;
import com.ralsato.framework.model.tokk.ChatsDetails;
import com.ralsato.framework.model.tokk.MessageDetails;
import com.ralsato.framework.model.tokk.MessagesDetails;
import com.ralsato.framework.model.tokk.presetmessages.PresetMessage;
import com.ralsato.framework.model.tokk.presetmessages.PresetMessages;
import com.ralsato.framework.service.event.TokkEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import timber.log.Timber;

/**
 * Singleton scoping gives one instance per Dagger component, so chatWrapper and the stored chats
 * observable are shared by every caller that receives this service.
 */
@Singleton
public class TokkService {
    private DeviceApi deviceApi;
    private TokkApi tokkApi;
    /**
     * Assigned by fetchIndividualChats and read by loadGroupChat; it stays null until the first
     * fetchIndividualChats call.
     */
    private Observable<ChatsDetails> chatsDetailsObservable;
    /**
     * The conversation the caller has selected. fetchImagesForChat, fetchMessagesFromThread and
     * sendMessage branch on its type and id, and return null while it is unset.
     */
    private ChatWrapper chatWrapper;

    @Inject
    public TokkService(DeviceApi deviceApi, TokkApi tokkApi) {
        this.deviceApi = deviceApi;
        this.tokkApi = tokkApi;
    }

    public ChatWrapper getChatWrapper() {
        return chatWrapper;
    }

    public void setChatWrapper(ChatWrapper chatWrapper) {
        this.chatWrapper = chatWrapper;
    }

    /**
     * Loads one avatar per participant of the current group and emits them keyed by participant
     * id. It returns null instead of an Observable when no wrapper is set or the wrapper is not a
     * group, so callers must check before subscribing.
     */
    public Observable<TokkEvent.AvatarRetrieved> fetchImagesForChat() {
        // chat types: 1 = user, 2 = device, 3 = group
        if (chatWrapper != null && chatWrapper.type == 3) {
            // Copied to a local so the filter uses the group id from the time of the call, even if
            // chatWrapper is replaced later.
            final int groupId = chatWrapper.id;
            // Reduces the full chat details to the participant list of the group whose id matches;
            // if no group matches, this emits nothing.
            Observable<List<Chat>> participantObservable = this.tokkApi.fetchDetails()
                    .subscribeOn(Schedulers.io())
                    .map(chatsDetails ->
                            chatsDetails.chatList.groups
                    )
                    .flatMapIterable(p -> p)
                    .filter(chats -> chats.id == groupId)
                    .map(chats -> chats.participants);

            // zip pairs the participant list with the list of decoded images built from the same
            // participants. concatMap keeps the image requests in participant order, so index i of
            // both lists refers to the same participant. For participants [user 5, device 9], the
            // requests run user 5 then device 9, the images list is [bmp5, bmp9], and the result
            // maps 5 to bmp5 and 9 to bmp9. If no group matches, the first source is empty and zip
            // emits no event.
            return Observable.zip(participantObservable,
                    participantObservable
                            .subscribeOn(Schedulers.io())
                            .flatMapIterable(p -> p)
                            .concatMap(participant -> {
                                // Type 1 participants use the user image endpoint; every other
                                // type is fetched as a device image.
                                if (participant.type == 1) {
                                    return tokkApi.fetchImageForUser(participant.id);
                                } else {
                                    return deviceApi.getChildImage(participant.id);
                                }
                            })
                            .map(response -> BitmapFactory.decodeStream(response.byteStream()))
                            .toList().toObservable(),
                    (participants, images) -> {
                        // SparseArray maps int ids to bitmaps without boxing the keys; if a
                        // participant id appears twice, the image put last wins.
                        SparseArray<Bitmap> result = new SparseArray<>();
                        for (int i = 0; i < participants.size(); i++) {
                            result.put(participants.get(i).id, images.get(i));
                        }
                        return result;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(result -> new TokkEvent.AvatarRetrieved(true, result))
                    .doOnError(throwable -> Timber.e("Error retrieving images for chat %s", throwable.getMessage()))
                    .onErrorReturn(throwable -> new TokkEvent.AvatarRetrieved(false, null));


        }
        return null;
    }

    /**
     * Pass-through that emits the server's chat details; errors are only logged and still reach
     * the subscriber.
     */
    public Observable<ChatsDetails> fetchChatConversations() {
        return this.tokkApi.fetchDetails()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::d);
    }

    /**
     * Same pass-through shape as fetchChatConversations, applied to one device's thread; the
     * methods below it through updateGroup follow the same pattern.
     */
    public Observable<MessagesDetails> fetchMessageFromDevice(int deviceId) {
        return this.tokkApi.fetchMessageFromDevice(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::d);
    }

    public Observable<MessagesDetails> fetchMessageFromUser(int userId) {
        return this.tokkApi.fetchMessageFromUser(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::d);
    }

    public Observable<MessageDetails> sendMessageToDevice(int deviceId, MessagesDetails.Message message) {
        return this.tokkApi.sendMessageToDevice(deviceId, message)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::d);
    }

    public Observable<MessageDetails> sendMessageToUser(int userId, MessagesDetails.Message message) {
        return this.tokkApi.sendMessageToUser(userId, message)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::d);
    }

    public Observable<MessagesDetails> fetchMessageFromGroup(int groupId) {
        return this.tokkApi.fetchMessageFromGroup(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::d);
    }

    public Observable<MessageDetails> sendMessageToGroup(int groupId, MessagesDetails.Message message) {
        return this.tokkApi.sendMessageToGroup(groupId, message)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::d);
    }

    /**
     * Takes a ready GroupChat; the three-argument createGroup builds the GroupChat itself and
     * wraps the result in a GroupUpdated event.
     */
    public Observable<BaseResponse> createGroup(ChatsDetails.ChatList.GroupChat groupChat) {
        return this.tokkApi.createTokkGroup(groupChat)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::d);
    }

    public Observable<BaseResponse> updateGroup(int groupId, ChatsDetails.ChatList.GroupChat groupChat) {
        return this.tokkApi.updateGroup(groupId, groupChat)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::d);
    }

    /**
     * Emits one NewChats event per device and user conversation, each after its avatar request
     * finishes, and stores the details request for loadGroupChat. childId is only logged. Because
     * flatMap merges the avatar requests as they complete, events can arrive in a different order
     * from the devices-then-users list.
     */
    public Observable<TokkEvent.NewChats> fetchIndividualChats(int childId) {
        Timber.i("fetchIndividualChats(" + childId + ")");
        // Storing the chain before extending it is what lets loadGroupChat reuse it later.
        chatsDetailsObservable = this.tokkApi.fetchDetails()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        return chatsDetailsObservable
                .map(chatsDetails -> {
                    // Devices go in before users. Groups are not part of this list and come from
                    // fetchGroupChats instead.
                    List<Chat> result = new ArrayList<>();
                    result.addAll(chatsDetails.chatList.devices);
                    result.addAll(chatsDetails.chatList.users);
                    return result;
                })
                .flatMapIterable(arrayList -> arrayList)
                .subscribeOn(Schedulers.io())
                .flatMap(chat -> fetchImageForIndividualChats(
                        new TokkEvent.NewChats(true, new ChatWrapper(chat, null))))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches the avatar for one individual chat, attaches the decoded bitmap to the event's
     * ChatWrapper and emits that same event object.
     */
    private Observable<TokkEvent.NewChats> fetchImageForIndividualChats(
            TokkEvent.NewChats chats) {
        Timber.i("fetchImageForIndividualChats(" + chats.chatWrapper.id + ")");

        Observable<ResponseBody> obs;
        // Type 1 is a user; any other type is treated as a device.
        if (chats.chatWrapper.type == 1) {
            obs = tokkApi.fetchImageForUser(chats.chatWrapper.id);
        } else {
            obs = deviceApi.getChildImage(chats.chatWrapper.id);
        }
        // On failure the event is still emitted, just without a bitmap. This way, one failed
        // avatar does not end the outer flatMap in fetchIndividualChats and drop the remaining
        // chats.
        return obs
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> {
                    Bitmap b = BitmapFactory.decodeStream(response.byteStream());
                    // Mutates the wrapper in place, so the emitted event and any other holder of
                    // this ChatWrapper see the bitmap.
                    chats.chatWrapper.addBitmap(b);
                    return chats;
                })
                .onErrorReturn(throwable -> chats)
                .doOnError(throwable -> Timber.e("Error retrieving images for chat %s",
                        throwable.getMessage()));
    }

    /**
     * Reads the observable stored by fetchIndividualChats, so it must be called after that method.
     * It emits one GroupChatRetrieved per group whose id matches, none if no group matches, or a
     * single event with false and null on error.
     */
    public Observable<TokkEvent.GroupChatRetrieved> loadGroupChat(int groupId) {
        Timber.i("loadGroupChat(" + groupId + ")");
        return chatsDetailsObservable
                .subscribeOn(Schedulers.io())
                .flatMapIterable(chats -> chats.chatList.groups)
                .filter(chats -> chats.id == groupId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(chats -> new TokkEvent.GroupChatRetrieved(true, chats))
                .onErrorReturn(throwable -> new TokkEvent.GroupChatRetrieved(false, null))
                .doOnError(throwable -> Timber.e("Error loading group : %s",
                        throwable.getMessage()));
    }

    /**
     * Emits a separate NewChats event for each group chat, each with a fresh ChatWrapper and no
     * bitmap. On failure it emits one event with false and a null wrapper, then completes. Of the
     * two subscribeOn calls, io is the one nearest the source and so the one that applies. The map
     * and flattening run on a new thread before results move to the main thread.
     */
    public Observable<TokkEvent.NewChats> fetchGroupChats() {
        Timber.i("fetchGroupChats()");
        return this.tokkApi.fetchDetails()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribeOn(Schedulers.newThread())
                .map(chats -> chats.chatList.groups)
                .flatMapIterable(arrayList -> {
                    return arrayList;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(chats -> new TokkEvent.NewChats(true, new ChatWrapper(chats, null)))
                .onErrorReturn(throwable -> new TokkEvent.NewChats(false, null))
                .doOnError(throwable -> Timber.e("Error while fetching group chats : %s",
                        throwable.getMessage()));
    }

    /**
     * Builds a GroupChat from the title and participants, then updates group id or, when id is 0,
     * creates a new group. The GroupUpdated flags record success and which path ran. A successful
     * create (id 0) gives (response, true, true), and a successful update of id 12 gives
     * (response, true, false). A failure keeps the path flag, with false and the parsed API error.
     */
    public Observable<TokkEvent.GroupUpdated> createGroup(int id,
                                                          String title,
                                                          ArrayList<ChatWrapper> participants) {
        ChatsDetails.ChatList.GroupChat group = new ChatsDetails.ChatList.GroupChat();
        group.name = title;
        // Each participant is copied into a new Chat holding only its id, name and type, so only
        // those fields are sent.
        for (ChatWrapper participant : participants) {
            Chat chat = new Chat();
            chat.id = participant.id;
            chat.name = participant.name;
            chat.type = participant.type;
            group.participants.add(chat);
        }
        // Zero marks a group that does not exist yet; any other id, negative ones included, goes
        // to update.
        if (id != 0) {
            return this.tokkApi.updateGroup(id, group)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(response -> new TokkEvent.GroupUpdated(response, true, false))
                    .onErrorReturn(throwable -> new TokkEvent.GroupUpdated(BaseResponse.Companion.tryParsingApiError(throwable), false, false))
                    .doOnError(throwable -> Timber.e("Error while updating the group: %s",
                            throwable.getMessage()));
        }
        return this.tokkApi.createTokkGroup(group)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> new TokkEvent.GroupUpdated(response, true, true))
                .onErrorReturn(throwable -> new TokkEvent.GroupUpdated(BaseResponse.Companion.tryParsingApiError(throwable), false, true))
                .doOnError(throwable -> Timber.e("Error while creating the group: %s",
                        throwable.getMessage()));
    }

    /**
     * Fetches the thread of the selected conversation through the endpoint for its type. It emits
     * MessagesRetrieved with the message data, or with false and null on error. It returns null
     * when no wrapper is set or its type is not 1, 2 or 3.
     */
    public Observable<TokkEvent.MessagesRetrieved> fetchMessagesFromThread() {
        Observable<MessagesDetails> messagesDetailsObservable = null;
        if (chatWrapper != null) {
            // chat types: 1 = user, 2 = device, 3 = group
            switch (chatWrapper.type) {
                case 1:
                    messagesDetailsObservable = tokkApi.fetchMessageFromUser(chatWrapper.id);
                    break;
                case 2:
                    messagesDetailsObservable = tokkApi.fetchMessageFromDevice(chatWrapper.id);
                    break;
                case 3:
                    messagesDetailsObservable = tokkApi.fetchMessageFromGroup(chatWrapper.id);
                    break;
            }
        }
        // Still null here when no wrapper was set or the switch matched no case.
        if (messagesDetailsObservable != null) {
            return messagesDetailsObservable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(messages -> new TokkEvent.MessagesRetrieved(true, messages.data))
                    .onErrorReturn(throwable -> new TokkEvent.MessagesRetrieved(false, null))
                    .doOnError(throwable -> Timber.e("Error retrieving messages reason : %s",
                            throwable.getMessage()));
        }
        return null;
    }
    /**
     * Builds a message from childId and data and sends it to the selected conversation. Like
     * fetchMessagesFromThread, it returns null when no wrapper is set or the type is unknown.
     * Otherwise it emits MessageSent with the server's reply, or with false and null on error.
     */
    public Observable<TokkEvent.MessageSent> sendMessage(int childId, String data){
        MessagesDetails.Message message = new MessagesDetails.Message(childId, data);
        Observable<MessageDetails> observable = null;
        if(chatWrapper != null) {
            // chat types: 1 = user, 2 = device, 3 = group
            switch (chatWrapper.type){
                case 2:
                    observable = tokkApi.sendMessageToDevice(chatWrapper.id, message);
                    break;
                case 1:
                    observable = tokkApi.sendMessageToUser(chatWrapper.id, message);
                    break;
                case 3:
                    observable = tokkApi.sendMessageToGroup(chatWrapper.id, message);
                    break;
            }
        }
        if(observable != null) {
            return observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(messageDetails -> new TokkEvent.MessageSent(true, messageDetails))
                    .onErrorReturn(throwable -> new TokkEvent.MessageSent(false, null))
                    .doOnError(throwable -> Timber.e("Error sending a message : %s",
                            throwable.getMessage()));
        }
        return null;
    }

    /**
     * Any value from the delete call becomes a SUCCESS event, and a failure becomes a Delete event
     * with the parsed API error, so this stream does not end in onError.
     */
    public Observable<TokkEvent.Delete> deleteGroup(int groupId) {
        return tokkApi.deleteGroup(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(r -> new TokkEvent.Delete(BaseResponse.Companion.getSUCCESS()))
                .onErrorReturn(throwable -> new TokkEvent.Delete(BaseResponse.Companion.tryParsingApiError(throwable)));
    }

    /**
     * Uploads the file at path as a multipart part named file, with a fixed file name and AAC
     * content type, then emits the value the response body holds under data. OkHttp reads the file
     * when the request body is written. A null body makes requireNonNull throw inside map, which
     * RxJava delivers as onError; no error is turned into a value here.
     */
    public Observable<String> uploadAudio(String path) {
        File file = new File(path);
        MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("file", "audio.aac",
                RequestBody.create(MediaType.parse("audio/aac"), file));

        return this.tokkApi.uploadVoice(multipartBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> Objects.requireNonNull(response.body()).get("data"))
                .doOnError(throwable -> Timber.e("Error uploading file %s", throwable.getMessage()));
    }

    /**
     * Same flow as uploadAudio with a JPEG part; the uploaded file name is always image.jpg,
     * whatever the path is called.
     */
    public Observable<String> uploadImage(String path) {
        File file = new File(path);
        MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("file", "image.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), file));

        return this.tokkApi.uploadImage(multipartBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> Objects.requireNonNull(response.body()).get("data"))
                .doOnError(throwable -> Timber.e("Error uploading file %s", throwable.getMessage()));
    }

    /**
     * Same flow as uploadAudio with an MP4 part always named video.mp4.
     */
    public Observable<String> uploadVideo(String path) {
        File file = new File(path);
        MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("file", "video.mp4",
                RequestBody.create(MediaType.parse("video/mp4"), file));

        return this.tokkApi.uploadVideo(multipartBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> Objects.requireNonNull(response.body()).get("data"))
                .doOnError(throwable -> Timber.e("Error uploading file %s", throwable.getMessage()));
    }

    /**
     * On failure the event carries the parsed API error and a placeholder PresetMessages with an
     * empty list, so subscribers can iterate it without a null check.
     */
    public Observable<TokkEvent.GetPresetMessages> fetchPresetMessages(int userId) {
        return tokkApi.getPresetMessages(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> new TokkEvent.GetPresetMessages(BaseResponse.Companion.getSUCCESS(), response))
                .onErrorReturn(throwable -> new TokkEvent.GetPresetMessages(BaseResponse.Companion.tryParsingApiError(throwable), new PresetMessages(Collections.emptyList(), "", -1)));
    }

    /**
     * On failure the event echoes the message passed in, so the caller still has it alongside the
     * parsed error.
     */
    public Observable<TokkEvent.AddPresetMessage> addPresetMessage(int userId, PresetMessage message) {
        return tokkApi.addPresetMessage(userId, message)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> new TokkEvent.AddPresetMessage(BaseResponse.Companion.getSUCCESS(), response))
                .onErrorReturn(throwable -> new TokkEvent.AddPresetMessage(BaseResponse.Companion.tryParsingApiError(throwable), message));
    }

    public Observable<TokkEvent.Delete> deletePresetMessage(int userId, int messageId) {
        return tokkApi.deletePresetMessage(userId, messageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(r -> new TokkEvent.Delete(BaseResponse.Companion.getSUCCESS()))
                .onErrorReturn(throwable -> new TokkEvent.Delete(BaseResponse.Companion.tryParsingApiError(throwable)));
    }

    /**
     * The response content is unused; success and failure events both carry the messageId and
     * message supplied by the caller.
     */
    public Observable<TokkEvent.EditPresetMessage> editPresetMessage(int userId, int messageId, PresetMessage message) {
        return tokkApi.editPresetMessage(userId, messageId, message)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> new TokkEvent.EditPresetMessage(BaseResponse.Companion.getSUCCESS(), messageId, message))
                .onErrorReturn(throwable -> new TokkEvent.EditPresetMessage(BaseResponse.Companion.tryParsingApiError(throwable), messageId, message));
    }

    /**
     * Sends only the text of each preset message, in list order, in one request; an empty list
     * sends an empty list. Errors are replaced by the BaseResponse parsed from the throwable.
     */
    public Observable<BaseResponse<Void>> updatePresetMessagesBulk(int userId, ArrayList<PresetMessage> messages) {
        ArrayList<String> messages2 = new ArrayList<>();
        for (PresetMessage message : messages) {
            messages2.add(message.getMessage());
        }
        UpdatePresetMessagesRequest request = new UpdatePresetMessagesRequest(messages2);
        return tokkApi.updatePresetMessages(userId, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(BaseResponse.Companion::tryParsingApiError);
    }
}
