/*
 * Lets the user pick bed and wake-up times for one device and saves them as an active sleep
 * monitor setting. startActivity packs the device id and current setting into the intent. onCreate
 * reads them back and shows the stored times or defaults, and the save menu item runs handleSave.
 * handleSave checks the times, builds the settings and sends them through the device settings
 * service in V3 or V2 form depending on the app flavour, then closes the screen with a success or
 * error toast.
 */
package com.ralsato.ui.sleep;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.api.model.SleepMonitor;
import com.ralsato.framework.settings.DeviceSettingsService;
import com.ralsato.framework.settings.model.DeviceSettingsV2;
import com.ralsato.framework.settings.model.DeviceSettingsV3;
import com.ralsato.ui.BaseActivity;
import com.ralsato.util.FlavourUtil;

public class SleepSettingActivity extends BaseActivity {
    public static final String EXTRA_DEVICE_SLEEPING_SETTING = "sleep_setting";
    public static final String EXTRA_DEVICE_ID = "device_id";

    @BindView(com.cosmo.missioncontrol.R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.sleep_setting_bed_picker)
    TimePicker mBedPicker;

    @BindView(R.id.sleep_setting_wake_picker)
    TimePicker mWakePicker;

    private DeviceSettingsService settingsService = RalsaToApplication.getServiceComponent().getDeviceSettingService();
    private int mDeviceId;

    /**
     * sleepMonitor may be null, in which case the pickers start at their defaults.
     */
    public static void startActivity(Activity activity, int deviceId, SleepMonitor sleepMonitor) {
        Intent intent = new Intent(activity, SleepSettingActivity.class);
        intent.putExtra(EXTRA_DEVICE_SLEEPING_SETTING, sleepMonitor);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);

        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_setting);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_cancel);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setTitle(R.string.sleep_setting_title);
        }

        // Both extras are required; without them the screen closes with an error before any picker
        // is set.
        if (!getIntent().hasExtra(EXTRA_DEVICE_SLEEPING_SETTING) || !getIntent().hasExtra(EXTRA_DEVICE_ID)) {
            onError();
            return;
        }

        SleepMonitor sleepMonitor = (SleepMonitor) getIntent().getSerializableExtra(EXTRA_DEVICE_SLEEPING_SETTING);
        mDeviceId = getIntent().getIntExtra(EXTRA_DEVICE_ID, -1);

        if (sleepMonitor != null) {
            // Times are read as HH:mm strings: characters 0 to 2 give the hour and 3 to 5 the
            // minute, so "22:15" becomes 22 and 15.
            mBedPicker.setHour(Integer.parseInt(sleepMonitor.getBedTime().substring(0, 2)));
            mBedPicker.setMinute(Integer.parseInt(sleepMonitor.getBedTime().substring(3, 5)));

            mWakePicker.setHour(Integer.parseInt(sleepMonitor.getWakeUpTime().substring(0, 2)));
            mWakePicker.setMinute(Integer.parseInt(sleepMonitor.getWakeUpTime().substring(3, 5)));
        } else {
            // With no stored setting the pickers default to 22:00 for bed and 07:30 for wake-up.
            mBedPicker.setHour(22);
            mBedPicker.setMinute(0);

            mWakePicker.setHour(7);
            mWakePicker.setMinute(30);
        }

        // The cancel icon finishes without saving.
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_profile_fragment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_save is handled here; other items go to the superclass.
        int i = item.getItemId();
        if (i == R.id.action_save) {
            handleSave();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A save is rejected unless bed time is later on the clock than wake time: 07:00 against 07:30
     * fails because the hours match and 0 <= 30, 07:45 against 07:30 passes, and 22:00 against
     * 07:30 passes because 22 > 7.
     */
    private void handleSave() {
        // Bed time must be later than wake-up time
        if (mBedPicker.getHour() <= mWakePicker.getHour() &&
                (mBedPicker.getHour() != mWakePicker.getHour() || mBedPicker.getMinute() <= mWakePicker.getMinute())) {
            Toast.makeText(this, getString(R.string.sleep_setting_error), Toast.LENGTH_LONG).show();
        } else {
            DeviceSettingsV2 deviceSettings = new DeviceSettingsV2();
            // Times are zero-padded back to HH:mm, so 7 and 5 give "07:05", the same format
            // onCreate parses.
            String bedTime = String.format("%02d:%02d", mBedPicker.getHour(), mBedPicker.getMinute());
            String wakeTime = String.format("%02d:%02d", mWakePicker.getHour(), mWakePicker.getMinute());

            // Saving always marks the sleep monitor as active.
            deviceSettings.setSleepMonitor(new SleepMonitor(true, bedTime, wakeTime));

            // These flavours get V3 settings translated from the V2 object; others get the V2
            // object as is. Both paths finish on success and close with an error toast on failure.
            if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                DeviceSettingsV3 deviceSettingsV3 = DeviceSettingsV3.translate(deviceSettings);

                mCompositeDisposable.add(settingsService.updateDeviceSettingsV3(mDeviceId, deviceSettingsV3)
                        .subscribe(response -> {
                            onSetSleepMonitoring();
                        }, error -> onError()));
            } else {
                mCompositeDisposable.add(settingsService.updateDeviceSettings(mDeviceId, deviceSettings)
                        .subscribe(response -> {
                            onSetSleepMonitoring();
                        }, error -> onError()));
            }
        }
    }

    private void onSetSleepMonitoring() {
        String text = getString(R.string.save_success);
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();

        finish();
    }

    /**
     * Shows the sleep-loading error text both for missing extras and for failed saves.
     */
    private void onError() {
        onBackPressed();
        Toast.makeText(this, R.string.toast_error_when_getting_sleep, Toast.LENGTH_LONG).show();
    }
}
