package com.ralsato.framework.settings.model;

import com.google.gson.annotations.SerializedName;

/**
 * A language the watch offers, listed in its settings.
 */
public class SupportedLanguage {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
