package com.ralsato.framework.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Body of the bulk preset-message update: the texts in list order.
 */
public class UpdatePresetMessagesRequest {

    @SerializedName("messages")
    private ArrayList<String> messages;

    public UpdatePresetMessagesRequest(ArrayList<String> messages) {
        this.messages = messages;
    }
}
