package com.ralsato.framework.model.tokk.presetmessages;

/**
 * A canned chat message; id -1 marks a new one.
 */
public class PresetMessage {

    private int id;
    private String message;

    public PresetMessage(int id, String message) {
        this.id = id;
        this.message = message;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }
}
