package com.ralsato.framework.model;

import com.google.gson.annotations.SerializedName;

/**
 * A country of the registration and phone forms; the id is the country's calling code.
 */
public class Country {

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
