package com.ralsato.ui.createaccount.adddevice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ralsato.R;

/** Choice of what to add, a watch or a phone; the layout's buttons call the host's onWatchPicked / onPhonePicked. */
public class SelectDeviceDialogFragment extends DialogFragment {

    public static DialogFragment newInstance() {
        return new SelectDeviceDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_select_device, container, false);
    }
}
