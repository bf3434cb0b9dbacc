/*
 * Shows the activation screen for a registered device, with its title built from the device's
 * first name. The device arrives as a serialized argument created by newInstance.
 */
package com.ralsato.ui.createaccount.adddevice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralsato.R;
import com.ralsato.framework.model.Device;
import com.ralsato.ui.BaseFragment;

/** After registration: the watch activates; continue to the setup (handleOnContinue) or skip to the map (handleSkipContinue). */
public class FilipActivationFragment extends BaseFragment {
    private static final String ARG_DEVICE = "Device";

    private Device theDevice;

    /**
     * Arguments are used rather than constructor parameters so the device is still available when
     * the system re-creates the fragment.
     */
    public static Fragment newInstance(Device device) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_DEVICE, device);
        Fragment fragment = new FilipActivationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This throws if the fragment was created without newInstance, because getArguments() is
        // then null.
        theDevice = (Device) getArguments().getSerializable(ARG_DEVICE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filip_activation, container, false);
        ((TextView) view.findViewById(R.id.activation_title)).setText(getString(R.string.activation_title, theDevice.getFirstName()));
        return view;
    }
}
