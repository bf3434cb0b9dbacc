/*
 * Nested Gson wrapper: getData().getContacts() reaches the list, and either level is null if the
 * reply omits it.
 */
package com.ralsato.framework.model.contact;

import java.util.List;

/**
 * Reply of GET v2/contact: {"data": {"contacts": [...]}}.
 */
public class ContactList {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<Contact> contacts;

        public List<Contact> getContacts() {
            return contacts;
        }
    }
}
