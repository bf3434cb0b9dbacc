/*
 * Gson wrapper around the invitation list; getInvites returns null when the reply lacks invites.
 */
package com.ralsato.framework.model.contact;

import java.util.List;

/**
 * Data of GET v2/contact/pending-invitation.
 */
public class PendingInvites {

    private List<Invitation> invites;

    public List<Invitation> getInvites() {
        return invites;
    }
}
