package com.ralsato.ui;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.ralsato.R;

/**
 * Alert telling the user the phone is in airplane mode.
 */
public class AirPlaneModeDialog {

    /**
     * Builds the alert without showing it. A null listener makes OK only close it.
     */
    public static AlertDialog alert(Context context, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(R.string.air_plane_mode_message)
                .setPositiveButton(R.string.dialog_ok, listener)
                .create();
    }
}
