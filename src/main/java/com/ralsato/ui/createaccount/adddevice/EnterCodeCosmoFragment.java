package com.ralsato.ui.createaccount.adddevice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralsato.R;
import com.ralsato.framework.model.Device;
import com.ralsato.ui.BaseFragment;
import com.ralsato.ui.formedittext.FormEditText;

/** Phone flow: the activation code sent to the phone, read by the host's onActivationCodeEnter through getState. */
public class EnterCodeCosmoFragment extends BaseFragment {
    private static final String ARG_DEVICE = "Device";

    private Device theDevice;
    private FormEditText mCodeField;

    public static EnterCodeCosmoFragment newInstance(Device device) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_DEVICE, device);
        EnterCodeCosmoFragment fragment = new EnterCodeCosmoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theDevice = (Device) getArguments().getSerializable(ARG_DEVICE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enter_code_cosmo, container, false);

        TextView title = view.findViewById(R.id.enter_code_title);
        title.setText(getString(R.string.enter_code_cosmo_title, theDevice.getFirstName()));
        mCodeField = view.findViewById(R.id.activation_code);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCodeField = null;
    }

    /**
     * Null while the fragment has no view.
     */
    public EnterCodeStateInterface getState() {
        final FormEditText field = mCodeField;
        if (field == null) {
            return null;
        }
        return new EnterCodeStateInterface() {
            @Override
            public String getCode() {
                return field.getText().toString().trim();
            }

            @Override
            public FormEditText getField() {
                return field;
            }
        };
    }

    /**
     * The code typed so far and the field that holds it (for its validity check).
     */
    public interface EnterCodeStateInterface {
        String getCode();

        FormEditText getField();
    }
}
