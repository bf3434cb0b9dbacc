package com.ralsato.ui.createaccount.adddevice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.ralsato.R;
import com.ralsato.ui.BaseFragment;

/** Choice of what to add: a watch (onWatchPicked) or a tracker (onTrackerPicked). */
public class PickDeviceFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pick_device, container, false);
    }
}
