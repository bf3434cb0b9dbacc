package com.ralsato.ui.settings;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.ralsato.R;
import com.ralsato.framework.model.contact.Contact;

public class ContactGuestDialog {
    /**
     * Tells that the guardian's access changed. It closes only through OK, which runs listener, so
     * the host always gets its callback. The dialog is returned without being shown.
     */
    public static AlertDialog newInstance(Context context, Contact contact, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.contact_guest_dialog_title)
               .setMessage(context.getString(R.string.contact_guest_dialog_message, contact.getFirstName()))
               .setCancelable(false)
               .setPositiveButton(R.string.dialog_ok, listener);
        return builder.create();
    }
}
