/*
 * Hosts one fragment, chosen from the launching intent: the list for a device, or the edit form
 * when the intent carries a message id. The list's callbacks start a new instance of this same
 * activity with the device id, message id and text. The form's callbacks either finish that
 * instance or show a toast and leave it open. All extras are keyed by this class's name, so they
 * don't clash with keys from other intents.
 */
package com.ralsato.ui.tokk.presetmessages;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralsato.R;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.model.tokk.presetmessages.PresetMessage;
import com.ralsato.ui.SingleFragmentActivity;

/**
 * Preset messages of one watch. Started with ARG_DEVICE it shows the list; adding or editing
 * opens a second instance of this screen with the edit form, which closes itself when done, so
 * the list reloads on resume.
 */
public class PresetMessagesListActivity extends SingleFragmentActivity
        implements PresetMessagesListFragment.Callbacks, PresetMessagesFragment.Callbacks {

    /**
     * Callers put a Serializable Device under this key. Only its id is read, and then passed on to
     * the list fragment.
     */
    public static final String ARG_DEVICE = PresetMessagesListActivity.class.getName() + ".theDevice";

    /**
     * These three extras are set only by startEditor. Their presence is what marks an instance as
     * the editor rather than the list.
     */
    private static final String EXTRA_DEVICE_ID = PresetMessagesListActivity.class.getName() + ".deviceId";
    private static final String EXTRA_MESSAGE_ID = PresetMessagesListActivity.class.getName() + ".messageId";
    private static final String EXTRA_MESSAGE_TEXT = PresetMessagesListActivity.class.getName() + ".messageText";

    @Override
    protected Fragment createFragment() {
        Intent intent = getIntent();
        // This tests whether the extra is present, not its value, because a new message carries
        // -1, which still counts as present.
        if (intent.hasExtra(EXTRA_MESSAGE_ID)) {
            // -1 opens an empty form for a new message.
            return PresetMessagesFragment.newInstance(intent.getIntExtra(EXTRA_DEVICE_ID, -1),
                    intent.getIntExtra(EXTRA_MESSAGE_ID, -1), intent.getStringExtra(EXTRA_MESSAGE_TEXT));
        }
        // Precondition for the list instance: a Device must be under ARG_DEVICE, since getId is
        // called on the result directly.
        Device device = (Device) intent.getSerializableExtra(ARG_DEVICE);
        return PresetMessagesListFragment.newInstance(device.getId());
    }

    @Override
    public void addPresetMessage(int deviceId) {
        // For example, adding to device 7 starts the editor with (7, -1, ""), which is the empty
        // new-message form.
        startEditor(deviceId, -1, "");
    }

    @Override
    public void editPresetMessage(int deviceId, PresetMessage presetMessage) {
        // Passes the message's id and current text so the form opens already filled in.
        startEditor(deviceId, presetMessage.getId(), presetMessage.getMessage());
    }

    private void startEditor(int deviceId, int messageId, String text) {
        // Targets this same class, so the extras decide in createFragment which fragment the new
        // instance shows.
        Intent intent = new Intent(this, PresetMessagesListActivity.class);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        intent.putExtra(EXTRA_MESSAGE_ID, messageId);
        intent.putExtra(EXTRA_MESSAGE_TEXT, text);
        startActivity(intent);
    }

    @Override
    public void onCancel() {
        // Finishing the editor instance uncovers the list instance beneath it.
        finish();
    }

    @Override
    public void onSaveFailed() {
        // The instance is not finished, so the form stays open with the user's text and the save
        // can be tried again.
        Toast.makeText(this, R.string.preset_message_save_failed, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSaveComplete() {
        finish();
    }

    @Override
    public void onDeleteFailed() {
        Toast.makeText(this, R.string.preset_message_delete_failed, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDeleteComplete() {
        // The form closes this screen itself after a delete.
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like Back, so the editor returns to the list instance below it. Returning
        // true marks the event as handled.
        onBackPressed();
        return true;
    }
}
