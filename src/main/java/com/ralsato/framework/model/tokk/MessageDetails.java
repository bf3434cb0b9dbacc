package com.ralsato.framework.model.tokk;

import java.util.List;

/**
 * Reply of the send-message requests; data holds the messages handed to the chat list.
 */
public class MessageDetails {

    public List<MessagesDetails.Message> data;
}
