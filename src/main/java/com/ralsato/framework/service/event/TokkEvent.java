/*
 * Event classes for chat features: group chats, sent and retrieved messages, avatars, audio
 * downloads and preset messages. There are two families. Classes built on BaseEvent take a plain
 * success flag. The preset-message classes extend the local Base and carry a BaseResponse, which
 * is logged through Timber when it is not the SUCCESS instance. Delete builds on ContactEvent.Base
 * instead, and GroupUpdated holds both a flag and a response.
 */
package com.ralsato.framework.service.event;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.model.tokk.ChatWrapper;
import com.ralsato.framework.model.tokk.ChatsDetails;
import com.ralsato.framework.model.tokk.MessageDetails;
import com.ralsato.framework.model.tokk.MessagesDetails;
import com.ralsato.framework.model.tokk.presetmessages.PresetMessage;
import com.ralsato.framework.model.tokk.presetmessages.PresetMessages;

import java.io.File;
import java.util.List;

import timber.log.Timber;

public class TokkEvent {

    public static class Base {
        public final BaseResponse response;

        /**
         * Logging happens in the constructor. Each GetPresetMessages, AddPresetMessage or
         * EditPresetMessage built with a non-SUCCESS response writes one error line. A null
         * response throws on getMessage.
         */
        public Base(BaseResponse response) {
            this.response = response;
            if (response != BaseResponse.Companion.getSUCCESS()) {
                Timber.e(response.getMessage());
            }
        }
    }

    public static class Delete extends ContactEvent.Base {
        public Delete(BaseResponse response) {
            super(response);
        }
    }

    public static class GroupChatRetrieved extends BaseEvent {

        /**
         * Holds one ChatsDetails.ChatList.GroupChat exactly as passed to the constructor.
         */
        public ChatsDetails.ChatList.GroupChat chatWrapper;

        public GroupChatRetrieved(boolean success, ChatsDetails.ChatList.GroupChat chats) {
            super(success);
            chatWrapper = chats;
        }
    }

    public static class MessageSent extends BaseEvent {

        public MessageDetails messages;

        public MessageSent(boolean success, MessageDetails messageDetails) {
            super(success);
            messages = messageDetails;
        }
    }

    public static class GroupUpdated extends BaseEvent {
        /**
         * Stored beside the success flag given to BaseEvent. Because this class does not extend
         * the local Base, baseResponse is kept as is and never logged here.
         */
        public boolean isNewGroup;
        public BaseResponse baseResponse;

        public GroupUpdated(BaseResponse baseResponse, boolean success, boolean isNewGroup) {
            super(success);
            this.isNewGroup = isNewGroup;
            this.baseResponse = baseResponse;
        }
    }


    public static class AvatarRetrieved extends BaseEvent {

        /**
         * Avatar bitmaps keyed by int in an Android SparseArray, which avoids boxing the keys.
         */
        public SparseArray<Bitmap> bitmapSparseArray;

        public AvatarRetrieved(boolean success, SparseArray<Bitmap> bitmapSparseArray) {
            super(success);
            this.bitmapSparseArray = bitmapSparseArray;
        }
    }


    public static class NewChats extends BaseEvent {

        public ChatWrapper chatWrapper;

        public NewChats(boolean success, ChatWrapper chats) {
            super(success);
            chatWrapper = chats;
        }
    }

    public static class AudioDownloaded extends BaseEvent {

        /**
         * Final, so the downloaded File cannot be swapped after the event is built. The
         * constructor takes the file before the success flag, the reverse of the other BaseEvent
         * classes here.
         */
        public final File file;

        public AudioDownloaded(File gotFrFile, boolean success) {
            super(success);
            file = gotFrFile;
        }


    }

    public static class MessagesRetrieved extends BaseEvent {
        public final List<MessagesDetails.Message> messageList;

        public MessagesRetrieved(boolean success, List<MessagesDetails.Message> list) {
            super(success);
            messageList = list;
        }
    }

    public static final class GetPresetMessages extends Base {
        public final PresetMessages presetMessages;

        public GetPresetMessages(BaseResponse response, PresetMessages presetMessages) {
            super(response);
            this.presetMessages = presetMessages;
        }
    }

    public static final class AddPresetMessage extends Base {
        public final PresetMessage presetMessage;

        public AddPresetMessage(BaseResponse response, PresetMessage presetMessageAdded) {
            super(response);
            this.presetMessage = presetMessageAdded;
        }
    }

    public static final class EditPresetMessage extends Base {
        public final PresetMessage presetMessage;

        public EditPresetMessage(BaseResponse response, int id, PresetMessage presetMessage) {
            super(response);
            this.presetMessage = presetMessage;
        }
    }



}
