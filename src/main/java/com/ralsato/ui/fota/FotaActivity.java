/*
 * Reads a Device from the intent, starts its over-the-air update through OtaService and ends the
 * screen on the first outcome. The first event shows an "updating" toast. An error is logged and
 * shows a generic error toast. Either way the activity finishes.
 */
package com.ralsato.ui.fota;

import android.os.Bundle;
import android.widget.Toast;

import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.service.OtaService;
import com.ralsato.ui.BaseActivity;

import timber.log.Timber;

/**
 * Starts the over-the-air update of the watch given under "Device", reports the outcome and
 * closes.
 */
public class FotaActivity extends BaseActivity {

    private final OtaService otaService = RalsaToApplication.getServiceComponent().getOtaService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fota);

        Device device = (Device) getIntent().getSerializableExtra("Device");
        // Added to mCompositeDisposable, inherited from BaseActivity, together with the screen's
        // other subscriptions.
        mCompositeDisposable.add(otaService.begin(device)
                .subscribe(event -> {
                    Toast.makeText(this, R.string.update_fw_updating, Toast.LENGTH_SHORT).show();
                    finish();
                }, error -> {
                    Timber.e(error);
                    Toast.makeText(this, R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show();
                    finish();
                }));
    }
}
