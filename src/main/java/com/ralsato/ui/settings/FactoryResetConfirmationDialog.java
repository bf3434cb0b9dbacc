/*
 * Builds a factory-reset confirmation dialog for a device without showing it. The message depends
 * on the device type, OK runs the caller's listener, and Cancel just dismisses the dialog.
 */
package com.ralsato.ui.settings;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.ralsato.R;
import com.ralsato.framework.model.Device;

public class FactoryResetConfirmationDialog {
    /**
     * The device must be non-null, since it is queried to choose the message.
     */
    public static AlertDialog confirm(Context context, Device device, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.factory_reset_confirmation_title)
               .setMessage(device.isGabbSmartphone() ?
                           R.string.factory_reset_confirmation_message_phone :
                           R.string.factory_reset_confirmation_message)
               .setPositiveButton(R.string.dialog_ok, listener)
               .setNegativeButton(R.string.dialog_cancel, null);
        return builder.create();
    }
}
