/*
 * Hosts the alarm screens: the list from createFragment, and one AlarmFragment stacked above it
 * through the back stack for adding or editing. Both fragments report to this activity through
 * their Callbacks. A successful save or delete, and a cancel, pop the form off the stack. A
 * failure only shows a toast and leaves the form open for another try.
 */
package com.ralsato.ui.alarms;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralsato.R;
import com.ralsato.framework.model.EditAlarm;
import com.ralsato.ui.SingleFragmentActivity;

import timber.log.Timber;

/**
 * Reminders: the alarm list, and on add or edit the alarm form on top of it (back returns to the
 * list, which reloads).
 */
public class AlarmActivity extends SingleFragmentActivity implements AlarmListFragment.Callbacks, AlarmFragment.Callbacks {

    @Override
    protected Fragment createFragment() {
        return AlarmListFragment.newInstance();
    }

    @Override
    public void addAlarm(EditAlarm alarm) {
        Timber.i("addAlarm");
        // Adding and editing differ only in the EditAlarm passed. The form decides between new and
        // existing through isNew().
        showAlarm(alarm);
    }

    @Override
    public void editAlarm(EditAlarm alarm) {
        Timber.i("editAlarm");
        showAlarm(alarm);
    }

    private void showAlarm(EditAlarm alarm) {
        // replace together with addToBackStack(null) keeps the list in the back stack, so
        // popBackStack returns to it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, AlarmFragment.newInstance(alarm))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onSaveComplete() {
        Toast.makeText(this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onSaveFailed() {
        Toast.makeText(this, getString(R.string.save_failed, getString(R.string.alarm_save_failed_item)), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDeleteComplete() {
        Toast.makeText(this, getString(R.string.alarm_deleted), Toast.LENGTH_SHORT).show();
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onDeleteFailed() {
        Toast.makeText(this, getString(R.string.contact_delete_failed), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancel() {
        getSupportFragmentManager().popBackStack();
    }
}
