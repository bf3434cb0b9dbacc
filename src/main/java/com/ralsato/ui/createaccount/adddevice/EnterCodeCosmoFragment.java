package com.ralsato.ui.createaccount.adddevice;

import android.os.Bundle;

import com.ralsato.R;
import com.ralsato.framework.model.Device;
import com.ralsato.ui.formedittext.FormEditText;

/** Phone flow: the activation code sent to the phone, read by the host's onActivationCodeEnter through getState. */
public class EnterCodeCosmoFragment extends EnterCodeFragment {

    public static EnterCodeCosmoFragment newInstance(Device device) {
        EnterCodeCosmoFragment fragment = new EnterCodeCosmoFragment();
        fragment.setArguments(EnterCodeFragment.newInstance(device).getArguments());
        return fragment;
    }

    @Override
    protected int layout() {
        return R.layout.fragment_enter_code_cosmo;
    }

    @Override
    protected int titleFormat() {
        return R.string.enter_code_cosmo_title;
    }

    /**
     * Null while the fragment has no view.
     */
    @Override
    public EnterCodeStateInterface getState() {
        EnterCodeFragment.EnterCodeStateInterface state = super.getState();
        if (state == null) {
            return null;
        }
        return new EnterCodeStateInterface() {
            @Override
            public String getCode() {
                return state.getCode();
            }

            @Override
            public FormEditText getField() {
                return state.getField();
            }
        };
    }

    /**
     * The code typed so far and the field that holds it (for its validity check).
     */
    public interface EnterCodeStateInterface extends EnterCodeFragment.EnterCodeStateInterface {
    }
}
