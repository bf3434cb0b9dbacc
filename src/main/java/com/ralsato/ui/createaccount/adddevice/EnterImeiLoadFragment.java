package com.ralsato.ui.createaccount.adddevice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralsato.R;
import com.ralsato.ui.BaseFragment;

/** Tracker flow: waits while the tracker pairs (the host moves on when pairing is done, or gives up). */
public class EnterImeiLoadFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enter_imei_load, container, false);
        String name = ((HasDeviceInterface) requireActivity()).getDevice().getFirstName();
        ((TextView) view.findViewById(R.id.pairing_progress_text)).setText(getString(R.string.tracker_pairing_in_progress, name));
        return view;
    }
}
