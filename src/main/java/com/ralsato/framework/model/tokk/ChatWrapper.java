package com.ralsato.framework.model.tokk;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Client-side view of one chat thread with its avatars. Type 1 = user, 2 = device, 3 = group.
 */
public class ChatWrapper {

    public int id;
    public int type;
    public String name;
    /**
     * Names of the participants; empty for a one-to-one chat.
     */
    public List<String> participants = new ArrayList<>();
    public List<Bitmap> bitmap = new ArrayList<>();
    public boolean selected;

    public ChatWrapper(Chat chat, Bitmap bitmap) {
        this.id = chat.id;
        this.type = chat.type;
        this.name = chat.name;
        if (bitmap != null) {
            addBitmap(bitmap);
        }
    }

    public ChatWrapper(ChatsDetails.ChatList.GroupChat groupChat, Bitmap bitmap) {
        this.id = groupChat.id;
        this.type = 3;
        this.name = groupChat.name;
        for (Chat participant : groupChat.participants) {
            participants.add(participant.name);
        }
        if (bitmap != null) {
            addBitmap(bitmap);
        }
    }

    public void addBitmap(Bitmap bitmap) {
        this.bitmap.add(bitmap);
    }
}
