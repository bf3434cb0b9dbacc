package com.ralsato.ui.settings;

/**
 * What ContactFragment reports to its host activity.
 */
public interface ContactCallbacks {

    /**
     * @param isUpdated true when the save should be confirmed to the user (edits and guardians).
     */
    void onSaveComplete(Boolean isUpdated);

    void onSaveFailed();

    void onDeleteComplete();

    void onDeleteFailed();

    void onCancel();
}
