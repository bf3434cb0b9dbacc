/*
 * Hosts the add/edit screen for one safe zone and reacts to what its fragment reports. The
 * launching intent decides the mode: with a single-zone extra the fragment edits that zone, and
 * without one it gets a fresh SafeZoneV2. After a successful save or delete, the refresh-list
 * preference flag is set before finish(), so the list screen can tell it should reload. Failures
 * only show a toast and keep the screen open.
 */
package com.ralsato.ui.safezone;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.safezonev2.SafeZoneV2;
import com.ralsato.ui.SingleFragmentActivity;

import java.util.ArrayList;

public class AddSafeZoneActivity extends SingleFragmentActivity
        implements AddSafeZoneFragment.Callback {

    public static final String ARG_SAFE_ZONE = "safeZone";
    public static final String ARG_SAFE_ZONES = "safeZones";

    /**
     * Taken from the application object when the activity is constructed, so it is already set
     * before onCreate runs.
     */
    private AppPreferencesManager preferencesManager;

    public AddSafeZoneActivity() {
        preferencesManager = RalsaToApplication.getApplication().getAppPrefsManager();
    }

    @Override
    protected Fragment createFragment() {
        SafeZoneV2 safeZone;
        if (getIntent().hasExtra(ARG_SAFE_ZONE)) {
            safeZone = (SafeZoneV2) getIntent().getSerializableExtra(ARG_SAFE_ZONE);
        } else {
            safeZone = new SafeZoneV2();
        }
        // The zone-list extra is cast without a check; if the intent lacks it,
        // getSerializableExtra yields null and null is passed to the fragment.
        return AddSafeZoneFragment.newInstance(safeZone, (ArrayList<SafeZoneV2>) getIntent()
                .getSerializableExtra(ARG_SAFE_ZONES));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void onSearchStart() {

    }

    @Override
    public void onSearchStop() {

    }

    @Override
    public void onSaveComplete() {
        preferencesManager.setRefreshSafezoneList(true);
        finish();
    }

    @Override
    public void onSaveFailure(SafeZoneV2 safeZone) {
        Toast.makeText(
                this,
                R.string.toast_something_went_wrong,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDeleteSuccess(SafeZoneV2 safeZone) {
        // Sets the same refresh flag as a save; the toast uses the deleted zone's name before the
        // activity closes.
        preferencesManager.setRefreshSafezoneList(true);
        Toast.makeText(
                this,
                getString(R.string.safe_zone_delete_message, safeZone.getName()),
                Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onDeleteFailure(SafeZoneV2 safeZone) {
        Toast.makeText(this, getString(R.string.safe_zone_delete_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSaveStart(SafeZoneV2 safeZone) {

    }
}
