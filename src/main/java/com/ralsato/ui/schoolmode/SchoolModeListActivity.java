/*
 * Hosts the school mode list fragment and turns its add and edit requests into starts of the edit
 * activity. Both callbacks pass the same alarm and flag through one helper, and differ only in
 * their log line.
 */
package com.ralsato.ui.schoolmode;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ralsato.framework.model.EditAlarm;
import com.ralsato.ui.SingleFragmentActivity;

import timber.log.Timber;

/**
 * Activity for displaying a List of school modes
 */
public class SchoolModeListActivity extends SingleFragmentActivity implements SchoolModeListFragment.Callbacks {

    @Override
    protected Fragment createFragment() {
        return SchoolModeListFragment.newInstance();
    }

    @Override
    public void addSchoolMode(EditAlarm alarm, boolean isJT5) {
        Timber.i("addSchoolMode");
        startSchoolModeActivity(alarm, isJT5);
    }

    @Override
    public void editSchoolMode(EditAlarm alarm, boolean isJT5) {
        Timber.i("editSchoolMode");
        startSchoolModeActivity(alarm, isJT5);
    }

    /**
     * The extra keys are the edit activity's constants, which it reads back as a serializable
     * alarm and a boolean that defaults to false.
     */
    private void startSchoolModeActivity(EditAlarm alarm, boolean isJT5) {
        Intent intent = new Intent(this, SchoolModeEditActivity.class);
        intent.putExtra(SchoolModeEditActivity.EXTRA_SCHOOL_MODE, alarm);
        intent.putExtra(SchoolModeEditActivity.EXTRA_IS_JT5, isJT5);
        startActivity(intent);
    }

}
