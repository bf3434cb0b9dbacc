/*
 * Builds a two-button alert dialog from fixed string resources and hands it back for the caller to
 * show. Any work beyond dismissal happens only in the caller-supplied listener.
 */
package com.ralsato.ui.settings;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.ralsato.R;

public class FotaUpdateNowDialog {
    /**
     * "Update" runs listener; "Later" just dismisses. The dialog is returned without being shown.
     */
    public static AlertDialog create(Context context, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.update_fw_title)
               .setMessage(R.string.fota_update_now_message)
               .setPositiveButton(R.string.update_fw_update, listener)
               .setNegativeButton(R.string.update_fw_later, null);
        return builder.create();
    }
}
