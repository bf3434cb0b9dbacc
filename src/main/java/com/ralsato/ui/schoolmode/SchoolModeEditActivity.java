package com.ralsato.ui.schoolmode;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralsato.R;
import com.ralsato.framework.model.EditAlarm;
import com.ralsato.ui.SingleFragmentActivity;

/**
 * Activity for editing a school mode
 */
public class SchoolModeEditActivity extends SingleFragmentActivity implements SchoolModeFragment.Callbacks {
    /**
     * The Tag for the schoolmode extra in the bundle extras when starting the SchoolModeEditActivity
     */
    public static final String EXTRA_SCHOOL_MODE = "schoolmode";
    /**
     * The Tag whether the school mode targets JT4/JT5 devices or not
     */
    public static final String EXTRA_IS_JT5 = "isJT5";

    @Override
    protected Fragment createFragment() {
        // Null when the starting intent has no school mode extra; the fragment receives whatever
        // value is stored.
        EditAlarm schoolMode = (EditAlarm) getIntent().getSerializableExtra(EXTRA_SCHOOL_MODE);
        // Defaults to false, so a missing flag treats the mode as not targeting JT4/JT5 devices.
        boolean isJT5 = getIntent().getBooleanExtra(EXTRA_IS_JT5, false);
        return SchoolModeFragment.newInstance(schoolMode, isJT5);
    }

    /**
     * Presents a "saved" toast to user and navigates back.
     */
    @Override
    public void onSaveComplete() {
        // Finishing returns to the list screen, which reloads its school modes in onResume.
        Toast.makeText(this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Presents a "Save failed" toast to user.
     */
    @Override
    public void onSaveFailed() {
        // The screen stays open after a failure so the user can retry; "focus mode" fills the
        // string's format argument.
        Toast.makeText(this, getString(R.string.save_failed, "focus mode"), Toast.LENGTH_LONG).show();
    }

    /**
     * Presents a "School Mode deleted" toast to the user and navigates back.
     */
    @Override
    public void onDeleteComplete() {
        Toast.makeText(this, getString(R.string.school_mode_deleted), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Presents a "Delete failed" toast to user.
     */
    @Override
    public void onDeleteFailed() {
        Toast.makeText(this, getString(R.string.contact_delete_failed), Toast.LENGTH_LONG).show();
    }

    /**
     * Navigates back.
     */
    @Override
    public void onCancel() {
        finish();
    }

}
