/*
 * Hosts a single call log screen for one device, which the launching intent must carry as a
 * serialized Device under ARG_DEVICE. The base activity builds the fragment from that device's id.
 */
package com.ralsato.ui.calllog;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ralsato.framework.model.Device;
import com.ralsato.ui.SingleFragmentActivity;

/**
 * Hosts the call log of the watch given under ARG_DEVICE.
 */
public class CallLogActivity extends SingleFragmentActivity {

    /**
     * The key is prefixed with the class name so it stays distinct from other extras on the
     * intent.
     */
    public static final String ARG_DEVICE = CallLogActivity.class.getName() + ".theDevice";

    private Device theDevice;

    @Override
    protected Fragment createFragment() {
        return CallLogFragment.newInstance(theDevice.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which creates the fragment.
        theDevice = (Device) getIntent().getSerializableExtra(ARG_DEVICE);
        // If the extra is missing, theDevice stays null and createFragment throws here.
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like Back, and returning true reports it as handled.
        onBackPressed();
        return true;
    }
}
