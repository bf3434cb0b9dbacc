/*
 * Shows a message with an optional title and a single OK button, and calls the supplied Callback
 * when OK is pressed. The factory methods pack the message, title and callback into the fragment's
 * arguments, and onCreate reads them back. This lets the dialog rebuild the same content when the
 * fragment is recreated.
 */
package com.ralsato.ui.map;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ralsato.R;

import java.io.Serializable;

public class RequestPermissionDialog extends DialogFragment {

    private static String ARG_MESSAGE = "theMessageId";
    private static String ARG_TITLE = "theTitleId";
    private static String ARG_CALLBACK = "theCallback";
    private String mMessage;
    private String mTitle;
    private Callback mCallback;

    public static RequestPermissionDialog explain(String message, Callback callback) {
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        // Callback extends Serializable so it can travel in the Bundle, and anything it captures
        // must be serializable too.
        args.putSerializable(ARG_CALLBACK, callback);
        RequestPermissionDialog fragment = new RequestPermissionDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public static RequestPermissionDialog explain(String title, String message, Callback callback) {
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_TITLE, title);
        args.putSerializable(ARG_CALLBACK, callback);
        RequestPermissionDialog fragment = new RequestPermissionDialog();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMessage = getArguments().getString(ARG_MESSAGE);
        // The two-argument factory never stores a title, so mTitle stays null and no title is set.
        // A null title passed to the three-argument form is also skipped by the null check in
        // onCreateDialog.
        if(getArguments().containsKey(ARG_TITLE))
            mTitle = getArguments().getString(ARG_TITLE);
        mCallback = (Callback) getArguments().getSerializable(ARG_CALLBACK);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // mMessage holds the message text itself and is passed as a CharSequence, not a resource
        // id.
        builder.setMessage(mMessage)
                .setPositiveButton(R.string.dialog_ok, (dialog, which) -> mCallback.onConfirmed());
        if(mTitle != null)
            builder.setTitle(mTitle);
        // Only OK reaches the callback. Closing the dialog any other way, such as back or an
        // outside touch, never calls it.
        return builder.create();
    }

    public interface Callback extends Serializable {
        void onConfirmed();
    }
}
