package com.ralsato.ui.settings;

import com.ralsato.framework.model.user.User;

/**
 * What EditProfileFragment asks of its host activity.
 */
public interface EditProfileCallback {

    /**
     * Opens the change-password screen for this user.
     */
    void changePassword(User user);

    /**
     * The profile was saved.
     */
    void onEditComplete();
}
