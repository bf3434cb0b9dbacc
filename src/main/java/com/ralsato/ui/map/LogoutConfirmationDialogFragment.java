/*
 * Asks the user to confirm logging out and reports the answer to the host activity through
 * Callbacks. On OK it first clears local state: the messaging token, the web view flag and the
 * notification counters. Only then does it call logoutConfirmed. On Cancel it only calls
 * logoutCancelled.
 */
package com.ralsato.ui.map;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.messaging.FirebaseMessaging;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;

public class LogoutConfirmationDialogFragment extends DialogFragment {
    private Callbacks mCallbacks;

    /**
     * Returns a fragment with no argument bundle, while newInstance attaches an empty one. The
     * dialog reads no arguments, so both behave the same.
     */
    public static DialogFragment confirm() {
        LogoutConfirmationDialogFragment dialog = new LogoutConfirmationDialogFragment();
        return dialog;
    }

    public static LogoutConfirmationDialogFragment newInstance() {

        Bundle args = new Bundle();

        LogoutConfirmationDialogFragment fragment = new LogoutConfirmationDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement Callbacks, or creation fails with an
        // IllegalArgumentException. Capturing it here, before onCreateDialog runs, makes it
        // available to both button handlers.
        if (getActivity() instanceof Callbacks) {
            mCallbacks = (Callbacks) getActivity();
        } else {
            throw new IllegalArgumentException("Activity must implement LogoutConfirmationDialogFragment.Callbacks");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setMessage(R.string.logout_confirmation_message)
                .setPositiveButton(R.string.dialog_ok, (dialog, which) -> {
                    // deleteToken returns a task that is not awaited, so logoutConfirmed may run
                    // before the token is actually removed.
                    FirebaseMessaging.getInstance().deleteToken();
                    RalsaToApplication.getApplication().getAppPrefsManager().clearWebViewShowing();
                    // Reset saved notifications counters and checking time
                    RalsaToApplication.getApplication().getAppPrefsManager().setLastNotificationsCounter(0);
                    RalsaToApplication.getApplication().getAppPrefsManager().setLastTimeNotificationsChecking(0L);
                    mCallbacks.logoutConfirmed();
                })
                .setNegativeButton(R.string.dialog_cancel, (dialog, which) -> mCallbacks.logoutCancelled());
        return builder.create();
    }


    public interface Callbacks {
        void logoutConfirmed();
        void logoutCancelled();
    }
}
