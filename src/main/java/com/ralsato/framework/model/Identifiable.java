package com.ralsato.framework.model;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the models that carry a server id.
 */
public class Identifiable {

    @SerializedName("id")
    protected Integer id;

    public Integer getId() {
        return id;
    }
}
