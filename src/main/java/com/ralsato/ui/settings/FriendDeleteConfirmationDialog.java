package com.ralsato.ui.settings;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.ralsato.R;

public class FriendDeleteConfirmationDialog {
    /**
     * listener runs only on OK; Cancel just dismisses. The dialog is returned without being shown.
     */
    public static AlertDialog confirm(Context context, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.friend_delete_confirmation_title)
               .setMessage(R.string.friend_delete_confirmation_message)
               .setPositiveButton(R.string.dialog_ok, listener)
               .setNegativeButton(R.string.dialog_cancel, null);
        return builder.create();
    }
}
