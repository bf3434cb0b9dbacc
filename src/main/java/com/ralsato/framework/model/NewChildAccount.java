/*
 * Immutable request body: the constructor fixes all six values, and there are no getters or
 * setters. Nothing in the class checks the values, including the format of the birthday string.
 */
package com.ralsato.framework.model;

/**
 * Body that creates a child's Gabb ID account.
 */
public class NewChildAccount {

    private String firstName;
    private String lastName;
    private String email;
    private String password;
    private String gender;
    private String birthday;

    public NewChildAccount(String firstName, String lastName, String email, String password, String gender, String birthday) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.password = password;
        this.gender = gender;
        this.birthday = birthday;
    }
}
