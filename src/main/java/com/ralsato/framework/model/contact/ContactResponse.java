package com.ralsato.framework.model.contact;

/**
 * Data of the add/update contact reply.
 */
public class ContactResponse {

    /**
     * False when a guardian's e-mail has no account yet.
     */
    private boolean accountExists;

    public boolean getAccountExists() {
        return accountExists;
    }
}
