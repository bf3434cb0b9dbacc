package com.ralsato.framework.model.contact;

import java.util.List;

/**
 * A pending guardian invitation; its id is the token sent to GET v2/guest.
 */
public class Invitation {

    private String id;
    private User user;
    private List<User> childInfo;

    public String getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public List<User> getChildInfo() {
        return childInfo;
    }
}
