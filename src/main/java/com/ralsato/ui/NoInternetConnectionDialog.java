package com.ralsato.ui;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.ralsato.R;

/**
 * Alert telling the user there is no internet connection.
 */
public class NoInternetConnectionDialog {

    /**
     * Builds the alert without showing it. A null listener makes OK only close it.
     */
    public static AlertDialog alert(Context context, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(R.string.no_internet_connection_message)
                .setPositiveButton(R.string.dialog_ok, listener)
                .create();
    }
}
