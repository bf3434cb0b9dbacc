package com.ralsato.framework.model.contact;

/**
 * Person named in an Invitation: the inviting user or one of the shared children.
 */
public class User {

    private String firstName;
    private String lastName;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
