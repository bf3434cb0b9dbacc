/*
 * Watch flow step that shows a title built from the device's first name and an input for the
 * activation code. The host reads the code through getState. Subclasses swap the layout and title
 * string through layout() and titleFormat(). Any such layout must still contain enter_code_title
 * and activation_code.
 */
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

/** Watch flow: the activation code sent to the watch, read by the host's onActivationCodeEnter through getState. */
public class EnterCodeFragment extends BaseFragment {
    private static final String ARG_DEVICE = "Device";

    private Device theDevice;
    private FormEditText mCodeField;

    public static EnterCodeFragment newInstance(Device device) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_DEVICE, device);
        EnterCodeFragment fragment = new EnterCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title uses this argument copy of the device, not the host's.
        theDevice = (Device) getArguments().getSerializable(ARG_DEVICE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(layout(), container, false);

        TextView title = view.findViewById(R.id.enter_code_title);
        // The format string receives the device's first name as its single argument.
        title.setText(getString(titleFormat(), theDevice.getFirstName()));
        mCodeField = view.findViewById(R.id.activation_code);

        return view;
    }

    protected int layout() {
        return R.layout.fragment_enter_code;
    }

    protected int titleFormat() {
        return R.string.enter_code_title;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the field makes getState return null once the view is gone.
        mCodeField = null;
    }

    /**
     * Null while the fragment has no view.
     */
    public EnterCodeStateInterface getState() {
        // The returned state keeps a reference to the field captured at call time and reads its
        // current text on each getCode call.
        final FormEditText field = mCodeField;
        if (field == null) {
            return null;
        }
        return new EnterCodeStateInterface() {
            @Override
            public String getCode() {
                // Surrounding whitespace is dropped, so " 1234 " is returned as "1234".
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
