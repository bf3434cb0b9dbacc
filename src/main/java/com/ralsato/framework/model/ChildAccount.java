/*
 * Four login values fixed by the constructor, with no getters; lacking SerializedName annotations,
 * their JSON keys follow the Gson naming policy applied to these field names.
 */
package com.ralsato.framework.model;

/**
 * Body of the Gabb ID child login.
 */
public class ChildAccount {

    private String email;
    private String password;
    private String gabbId;
    private boolean rememberMe;

    public ChildAccount(String email, String password, String gabbId, boolean rememberMe) {
        this.email = email;
        this.password = password;
        this.gabbId = gabbId;
        this.rememberMe = rememberMe;
    }
}
