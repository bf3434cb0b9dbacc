package com.ralsato.framework.model.tokk;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the chat details request: the user's device, user and group chats.
 */
public class ChatsDetails {

    public ChatList chatList;

    public static class ChatList {

        public List<GroupChat> groups;
        public List<Chat> devices;
        public List<Chat> users;

        /**
         * A group chat; also the body of the create and update group requests.
         */
        public static class GroupChat {

            public int id;
            public String name;
            public List<Chat> participants = new ArrayList<>();

            public GroupChat() {
            }
        }
    }
}
