package com.ralsato.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ralsato.R;
import com.ralsato.framework.model.Device;
import com.ralsato.ui.SingleFragmentActivity;
import com.ralsato.ui.map.MapActivity;
import com.ralsato.ui.settings.WatchSettingsActivity;

/**
 * The dashboard of the watch given under "device". Not to be confused with
 * ui.createaccount.ChildProfileActivity, the profile step of account creation.
 */
public class ChildProfileActivity extends SingleFragmentActivity implements CosmoChildProfileFragment.Callbacks {

    private Device theDevice;

    @Override
    protected Fragment createFragment() {
        return CosmoChildProfileFragment.newInstance(theDevice);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which creates the fragment.
        theDevice = (Device) getIntent().getSerializableExtra("device");
        super.onCreate(savedInstanceState);
    }

    /**
     * The watch was removed: back to the map, which drops it and reloads the device list.
     */
    @Override
    public void onDeviceReset() {
        Intent intent = new Intent(this, MapActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(WatchSettingsActivity.EXTRA_DEVICE_REMOVED, theDevice.getId());
        startActivity(intent);
        finish();
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onUpdate() {
        finish();
    }

    @Override
    public void loading() {
        findViewById(R.id.loading_mask).setVisibility(View.VISIBLE);
        findViewById(R.id.fragment_container).setVisibility(View.GONE);
    }

    @Override
    public void ready() {
        findViewById(R.id.loading_mask).setVisibility(View.GONE);
        findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
