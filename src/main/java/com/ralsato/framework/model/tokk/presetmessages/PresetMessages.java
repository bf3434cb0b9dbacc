package com.ralsato.framework.model.tokk.presetmessages;

import java.util.List;

/**
 * Reply of the preset messages request.
 */
public class PresetMessages {

    private List<PresetMessage> messages;

    /**
     * The String and int slots ("" and -1 at the only call) have no known field and are not kept.
     */
    public PresetMessages(List<PresetMessage> messages, String unknown2, int unknown3) {
        this.messages = messages;
    }

    public List<PresetMessage> getMessages() {
        return messages;
    }
}
