/*
 * Hosts WatchSettingsFragment for one device and reacts to its callbacks by showing or hiding a
 * loading dialog, closing, or returning to MapActivity after a reset. The device normally arrives
 * as a Serializable extra. When that extra is absent and a firmware-available id is present,
 * onCreate loads the device list, picks the matching device, sets up the view and offers a
 * firmware update. createFragment passes theDevice to the fragment, so on that path theDevice is
 * assigned before setupView() runs.
 */
package com.ralsato.ui.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.model.Device;
import com.ralsato.ui.SingleFragmentActivity;
import com.ralsato.ui.map.MapActivity;

import timber.log.Timber;

public class WatchSettingsActivity extends SingleFragmentActivity implements WatchSettingsFragment.Callbacks {

    private Device theDevice;
    private Dialog mProgressDialog;

    public static final String EXTRA_DEVICE = WatchSettingsActivity.class.getName()+".theDevice";
    /**
     * Extra key for the removed device's id, sent to MapActivity by onDeviceReset.
     */
    public static final String EXTRA_DEVICE_REMOVED = "DeviceRemoved";
    public static final String INTENT_FW_AVAILABLE_FOR_ID = "fw_available_for_id";

    @Override
    protected Fragment createFragment() {
        return WatchSettingsFragment.newInstance(theDevice);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        theDevice = (Device) getIntent().getSerializableExtra(EXTRA_DEVICE);
        // The firmware path runs only when no device extra was given and the id extra exists; any
        // other intent goes through the normal super.onCreate.
        if (theDevice == null && getIntent().hasExtra(INTENT_FW_AVAILABLE_FOR_ID)) {
            callOnCreate(savedInstanceState);
            // getIntExtra returns -1 if the extra holds no int, and -1 is used as the lookup id in
            // that case.
            int id = getIntent().getIntExtra(INTENT_FW_AVAILABLE_FOR_ID, -1);
            getIntent().removeExtra(INTENT_FW_AVAILABLE_FOR_ID);
            Timber.d("Received fwUpdate available : %s", id);
            // If loading the list fails, the activity closes rather than staying open with no device.
            mCompositeDisposable.add(
                RalsaToApplication.getServiceComponent().getDeviceService().getDeviceListObservable(false)
                    .subscribe(deviceList -> {
                        // If several devices share the id, the last one in the list wins; with no
                        // match theDevice stays null and the else branch below closes the
                        // activity.
                        deviceList.forEach(device -> {
                            if (device.id == id) {
                                theDevice = device;
                            }
                        });
                        if (theDevice != null) {
                            setupView();
                            // Choosing later leaves the settings screen open without starting an
                            // update.
                            new AlertDialog.Builder(this)
                                .setTitle(R.string.update_fw_title)
                                .setMessage(getString(R.string.update_fw_message, theDevice.getFirstName()))
                                .setPositiveButton(R.string.update_fw_update, (dialog, which) -> {
                                    mCompositeDisposable.add(
                                        RalsaToApplication.getServiceComponent().getDeviceService().startFwUpdate(id)
                                            .subscribe(response -> {
                                                // A response that arrives but is not successful gets
                                                // the same error toast as a failed call.
                                                if (response.isSuccessful()) {
                                                    Toast.makeText(this, R.string.update_fw_updating, Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(this, R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show();
                                                }
                                            }, error -> {
                                                Toast.makeText(this, R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show();
                                            })
                                    );
                                })
                                .setNegativeButton(R.string.update_fw_later, null)
                                .show();
                        } else {
                            Timber.d("Failed to find device for fwUpdate : %s", id);
                            finish();
                        }
                    }, error -> {
                        Timber.e(error, "Failed to load device list for fwUpdate : %s", id);
                        finish();
                    })
            );
        } else {
            super.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onDeviceReset() {
        Intent i = new Intent(this, MapActivity.class);
        // CLEAR_TOP returns to an existing MapActivity and removes the screens above it; the extra
        // carries the reset device's id so the map can react to its removal.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra(EXTRA_DEVICE_REMOVED, theDevice.getId());
        startActivity(i);
        finish();
    }

    @Override
    public void onUpdate() {
        ShowProgress(false);
        finish();
    }

    @Override
    public void onCancel() {
        // Guarded so a cancel that arrives while the activity is already closing neither touches
        // the dialog nor calls finish again.
        if(!isFinishing() && !isDestroyed()){
            ShowProgress(false);
            finish();
        }
    }

    @Override
    public void loading() {
        ShowProgress(true);
    }

    @Override
    public void ready() {
        ShowProgress(false);
    }

    /**
     * The dialog is not cancelable, so only a call with false removes it; hiding clears
     * mProgressDialog, so a later hide does nothing.
     */
    private void ShowProgress(boolean show){
        if(show){
            View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_loading_progress,null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogLayout);
            builder.setCancelable(false);
            mProgressDialog = builder.create();
            mProgressDialog.show();
        }else{
            if(mProgressDialog!=null){
                mProgressDialog.cancel();
                mProgressDialog=null;
            }
        }
    }
}
