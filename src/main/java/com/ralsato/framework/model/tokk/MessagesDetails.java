package com.ralsato.framework.model.tokk;

import java.util.List;

/**
 * Reply of the fetch-messages requests: {"data": [message, ...]}.
 */
public class MessagesDetails {

    public List<Message> data;

    /**
     * One chat message; also the body of the send requests.
     */
    public static class Message {

        private int childId;
        /**
         * Text, or the reference of an uploaded file.
         */
        private String data;
        /**
         * Set by the server on fetched messages: who sent it (type 1 = user, 2 = device) and when
         * (UTC, yyyy-MM-dd'T'HH:mm:ss.SSS'Z').
         */
        private int senderId;
        private int senderType;
        private String created;

        public Message(int childId, String data) {
            this.childId = childId;
            this.data = data;
        }

        public int getChildId() {
            return childId;
        }

        public String getData() {
            return data;
        }

        public int getSenderId() {
            return senderId;
        }

        public int getSenderType() {
            return senderType;
        }

        public String getCreated() {
            return created;
        }
    }
}
