/*
 * Non-cancellable dialog shown when the phone is registered, titled with the device's first name.
 * The Continue and Skip buttons report to a DialogListener. The listener comes from newInstance,
 * or from AddDeviceActivity's PairingCompleteListener when the system re-creates the dialog
 * without it.
 */
package com.ralsato.ui.createaccount.adddevice;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ralsato.R;
import com.ralsato.framework.model.Device;

/** Phone flow: the phone is registered; continue to the setup or skip to the map (the listener decides). */
public class PairingCompleteFragment extends DialogFragment {
    private static final String ARG_DEVICE = "Device";

    private Device theDevice;
    private DialogListener mListener;

    /**
     * The listener is kept in a field; a dialog re-created by the system takes the pairing
     * screen's listener.
     */
    public static PairingCompleteFragment newInstance(Device device, DialogListener listener) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_DEVICE, device);
        PairingCompleteFragment fragment = new PairingCompleteFragment();
        fragment.setArguments(args);
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theDevice = (Device) getArguments().getSerializable(ARG_DEVICE);
        // Back and outside touches are ignored, so the user must choose one of the two buttons.
        setCancelable(false);
        // The listener is not stored in the arguments, so it is null after re-creation. In that
        // case it falls back to the activity's listener.
        if (mListener == null && getActivity() instanceof AddDeviceActivity) {
            mListener = ((AddDeviceActivity) getActivity()).PairingCompleteListener;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.pairing_complete_title)
                .setMessage(getString(R.string.pairing_complete_message, theDevice.getFirstName()))
                .setPositiveButton(R.string.pairing_complete_continue, (dialog, which) -> {
                    // If the host is not an AddDeviceActivity, the listener may still be null. The
                    // button then just closes the dialog.
                    if (mListener != null) {
                        mListener.onButtonContinueClicked();
                    }
                })
                .setNegativeButton(R.string.la_skip, (dialog, which) -> {
                    if (mListener != null) {
                        mListener.onButtonSkipClicked();
                    }
                })
                .create();
    }

    public interface DialogListener {
        void onButtonSkipClicked();

        void onButtonContinueClicked();
    }
}
