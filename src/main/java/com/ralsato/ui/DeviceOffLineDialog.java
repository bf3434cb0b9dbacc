package com.ralsato.ui;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.ralsato.R;

/**
 * Alert telling the user the selected watch is turned off.
 */
public class DeviceOffLineDialog {

    /**
     * Builds the alert without showing it; OK closes it.
     */
    public static AlertDialog alert(Context context) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(R.string.device_offline_message)
                .setPositiveButton(R.string.dialog_ok, null)
                .create();
    }
}
