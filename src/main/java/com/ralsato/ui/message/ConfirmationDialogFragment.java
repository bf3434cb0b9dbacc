/*
 * Builds a confirmation AlertDialog from string resources and returns it without showing it, so
 * the caller must call show().
 */
package com.ralsato.ui.message;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.ralsato.R;

/**
 * Plain yes/no confirmation. Only the positive button runs the given listener.
 */
public class ConfirmationDialogFragment {

    private ConfirmationDialogFragment() {
    }

    /**
     * Cancel has no listener, so pressing it only dismisses the dialog and onConfirmed never runs
     * for it.
     */
    public static AlertDialog confirm(Context context, DialogInterface.OnClickListener onConfirmed) {
        return new AlertDialog.Builder(context)
                .setMessage(R.string.confirmation_dialog_message)
                .setPositiveButton(R.string.dialog_ok, onConfirmed)
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
    }
}
