package com.ralsato.ui.profile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ralsato.RalsaToApplication;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.service.ImageService;
import com.ralsato.ui.SingleFragmentActivity;

/**
 * Hosts the child profile form for the watch given under "Device".
 */
public class ChildProfileEditActivity extends SingleFragmentActivity implements ChildProfileEditFragment.Callback {

    private final ImageService imageService = RalsaToApplication.getServiceComponent().getImageService();

    private Device theDevice;

    @Override
    protected Fragment createFragment() {
        return ChildProfileEditFragment.newInstance(theDevice);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which creates the fragment.
        theDevice = (Device) getIntent().getSerializableExtra("Device");
        super.onCreate(savedInstanceState);
    }

    /**
     * The picture went to the server with the profile; it is also cached so the other screens show
     * it at once.
     */
    @Override
    public void onEditComplete(Device device, Bitmap imageChooser) {
        if (imageChooser != null) {
            imageService.storeDevicePicture(device.getId(), imageChooser);
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onEditCanceled() {
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
