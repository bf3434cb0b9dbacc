/*
 * Phone flow step that shows the IMEI and, if present, the number of the phone passed as an
 * argument. It fills in missing details on the host's device and takes the child's name. The
 * argument device supplies only the displayed text; all edits go to the device returned by the
 * host activity, which must implement HasDeviceInterface. The Ready and Setup buttons stay
 * disabled until a non-blank name is typed.
 */
package com.ralsato.ui.createaccount.adddevice;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralsato.R;
import com.ralsato.framework.model.Device;
import com.ralsato.ui.BaseFragment;

import java.util.Date;

/** Phone flow: shows the phone being added (IMEI, number) and takes the child's name for it. */
public class DisplayDeviceSetupFragment extends BaseFragment {
    private static final String ARG_DEVICE = "Device";

    /**
     * This is the copy read from the arguments; it is displayed but never modified.
     */
    private Device theDevice;
    private Button mReadyButton;
    private Button mSetupButton;

    public static DisplayDeviceSetupFragment newInstance(Device device) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_DEVICE, device);
        DisplayDeviceSetupFragment fragment = new DisplayDeviceSetupFragment();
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
        View view = inflater.inflate(R.layout.fragment_display_device_setup, container, false);

        ((TextView) view.findViewById(R.id.device_setup_imei)).setText(getString(R.string.device_setup_imei, theDevice.getImei()));
        TextView phoneView = view.findViewById(R.id.device_setup_phone);
        // TextUtils.isEmpty treats both null and an empty string as no number, so the line is
        // hidden.
        if (TextUtils.isEmpty(theDevice.getGsmNumber())) {
            phoneView.setVisibility(View.GONE);
        } else {
            phoneView.setText(getString(R.string.device_setup_phone, theDevice.getGsmNumber()));
        }

        mReadyButton = view.findViewById(R.id.device_setup_ready);
        mSetupButton = view.findViewById(R.id.device_setup_have_code);

        // The phone flow has no child-details step: the phone gets the defaults onSkipWebView gives it,
        // and the name typed here.
        Device device = getDevice();
        // Each default applies only where the field is still null, so values set earlier in the
        // flow are kept. For example, an existing birth date is not replaced by the current date.
        if (device.getLastName() == null) {
            device.setLastName("");
        }
        if (device.getBirthDate() == null) {
            device.setBirthDate(new Date());
        }
        if (device.getPhoto() == null) {
            device.setPhoto("");
        }
        EditText nameView = view.findViewById(R.id.child_full_name);
        // The watcher is added before the prefill below, so setText also runs through it and
        // writes the trimmed name back to the device.
        nameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means a name of only spaces, such as "  ", is stored as "" and leaves
                // both buttons disabled.
                String name = s.toString().trim();
                getDevice().setFirstName(name);
                mReadyButton.setEnabled(!name.isEmpty());
                mSetupButton.setEnabled(!name.isEmpty());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        nameView.setText(getDevice().getFirstName());
        // This checks the untrimmed text of the prefilled field.
        boolean hasName = !TextUtils.isEmpty(nameView.getText());
        mReadyButton.setEnabled(hasName);
        mSetupButton.setEnabled(hasName);

        return view;
    }

    /**
     * The device the host registers.
     */
    private Device getDevice() {
        // This throws if the fragment is not attached, or if the host does not implement
        // HasDeviceInterface.
        return ((HasDeviceInterface) requireActivity()).getDevice();
    }
}
