package com.ralsato.framework.service.event;

import com.ralsato.framework.model.WhiteLabel;

public class WhiteLabelSettingsEvent {

    /**
     * Holds the settings read from the server, or null when the request failed.
     */
    public static class Get {
        public final WhiteLabel whiteLabel;

        public Get(WhiteLabel whiteLabel) {
            this.whiteLabel = whiteLabel;
        }
    }

    private WhiteLabelSettingsEvent() { /* no instance */ }
}
