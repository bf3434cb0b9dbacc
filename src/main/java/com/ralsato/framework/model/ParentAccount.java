package com.ralsato.framework.model;

/**
 * Body of the Gabb ID parent login.
 */
public class ParentAccount {

    private String gabbId;
    private String password;

    public ParentAccount(String gabbId, String password) {
        this.gabbId = gabbId;
        this.password = password;
    }
}
