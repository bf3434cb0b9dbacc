package com.ralsato.framework.model;

/**
 * Body that moves a Gabb ID account from one account to another.
 */
public class MigrateAccount {

    private String from;
    private String to;

    public MigrateAccount(String from, String to) {
        this.from = from;
        this.to = to;
    }
}
