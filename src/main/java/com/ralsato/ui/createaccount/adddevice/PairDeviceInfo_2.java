package com.ralsato.ui.createaccount.adddevice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.ralsato.R;
import com.ralsato.ui.BaseFragment;

/** Second pairing screen: get the watch ready with its QR code; Next calls onContinueToPairing2. */
public class PairDeviceInfo_2 extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pair_device_info_2, container, false);
    }
}
