package com.ralsato.framework.model.contact;

/**
 * Friend request states; callers compare PendingFriend.getStatus() with toString().
 */
public enum PendingFriendStatus {
    APPROVED,
    REJECTED
}
