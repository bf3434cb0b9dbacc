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

        public Message(int childId, String data) {
            this.childId = childId;
            this.data = data;
        }
    }
}
