/*
 * Tracker flow step that takes the tracker's IMEI, titled with the host device's first name. The
 * host calls isImeiReady before using getImei.
 */
package com.ralsato.ui.createaccount.adddevice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralsato.R;
import com.ralsato.ui.BaseFragment;

/** Tracker flow: the tracker's IMEI, sent by the host's onImeiReady. */
public class EnterImeiFragment extends BaseFragment {
    private static final int IMEI_LENGTH = 15;

    /**
     * This is null while the fragment has no view.
     */
    private EditText mImeiField;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enter_imei, container, false);
        String name = ((HasDeviceInterface) requireActivity()).getDevice().getFirstName();
        ((TextView) view.findViewById(R.id.enter_imei_title)).setText(getString(R.string.enter_imei_title, name));
        mImeiField = view.findViewById(R.id.tracker_imei);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mImeiField = null;
    }

    public String getImei() {
        // Returns an empty string when there is no view, so callers never receive null.
        return mImeiField == null ? "" : mImeiField.getText().toString().trim();
    }

    /**
     * An IMEI has 15 characters; otherwise the field shows invalid_imei.
     */
    public boolean isImeiReady() {
        // Only the length of the trimmed text is checked, not its characters. Fourteen characters
        // fail, and fifteen of any kind pass.
        if (getImei().length() == IMEI_LENGTH) {
            return true;
        }
        // Without a view the check returns false and no error is shown.
        if (mImeiField != null) {
            mImeiField.setError(getString(R.string.invalid_imei));
        }
        return false;
    }
}
