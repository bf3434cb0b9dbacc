package com.ralsato.model;

/**
 * A language the app can be shown in: its code (e.g. "en") and its name for the language picker.
 */
public class AppLanguage {
    private final String id;
    private final String displayName;

    public AppLanguage(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
