/*
 * Shows an AlertDialog titled with title_location_history, with the dialog_location_history_info
 * layout as its body and one OK button.
 */
package com.ralsato.ui.locationhistory;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ralsato.R;

/**
 * Explains the icons of the location history: GPS, Wi-Fi and cell tower fixes.
 */
public class InfoDialogFragment extends DialogFragment {

    public static DialogFragment newInstance() {
        return new InfoDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requireActivity throws if the fragment is not attached. The OK button has no listener,
        // so pressing it just dismisses the dialog.
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.title_location_history)
                .setView(R.layout.dialog_location_history_info)
                .setPositiveButton(R.string.dialog_ok, null)
                .create();
    }
}
