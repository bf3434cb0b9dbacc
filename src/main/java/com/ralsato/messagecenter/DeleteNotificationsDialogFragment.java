/*
 * Shows a two-button alert that confirms or cancels deleting notifications. The host creates the
 * fragment with newInstance, passes a listener to setCallbacks and then shows it. Each button
 * forwards to the matching callback method, or only closes the dialog when no listener is set.
 */
package com.ralsato.messagecenter;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ralsato.R;

/**
 * Asks whether to delete every notification of the message center. The answer goes to the
 * Callbacks given with setCallbacks.
 */
public class DeleteNotificationsDialogFragment extends DialogFragment {

    /**
     * The positive button calls DeleteConfirmed and the negative button calls DeleteCancelled.
     * Closing the dialog any other way, such as with back, calls neither.
     */
    public interface Callbacks {
        void DeleteConfirmed();

        void DeleteCancelled();
    }

    private Callbacks mCallbacks;

    public static DeleteNotificationsDialogFragment newInstance() {
        Bundle args = new Bundle();

        DeleteNotificationsDialogFragment fragment = new DeleteNotificationsDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The listener lives only in this field and not in the arguments. A fragment that the system
     * recreates therefore has no listener until this is called again, and until then its buttons
     * only close the dialog.
     */
    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.clear_all_label)
                .setMessage(R.string.delete_notifications_message)
                .setPositiveButton(R.string.lb_delete, (dialog, which) -> {
                    if (mCallbacks != null) {
                        mCallbacks.DeleteConfirmed();
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, (dialog, which) -> {
                    if (mCallbacks != null) {
                        mCallbacks.DeleteCancelled();
                    }
                });
        return builder.create();
    }
}
