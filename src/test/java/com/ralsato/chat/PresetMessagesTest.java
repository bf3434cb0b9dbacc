/*
 * Drives the watch's preset messages from the child dashboard under Robolectric: openList goes
 * from the map with the watch selected to the dashboard and then to the preset list, and waits
 * until the list's fetch reaches the backend. The same activity class serves as list and editor:
 * the list starts a second instance, editor() builds it from that intent, save() types and taps
 * save, and backToList() waits for the editor to finish, brings the list back and waits for the
 * expected row count. Results are checked against the presetMessages the backend holds for the
 * watch.
 */
package com.ralsato.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralsato.R;
import com.ralsato.ui.map.MapActivity;
import com.ralsato.ui.profile.ChildProfileActivity;
import com.ralsato.ui.tokk.presetmessages.PresetMessagesListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The watch's preset messages from the child dashboard. */
@RunWith(RobolectricTestRunner.class)
public class PresetMessagesTest extends ChatTestBase {

    /**
     * Kept so the list can be paused and resumed after each editor closes.
     */
    private ActivityController<PresetMessagesListActivity> listController;
    private ListView list;

    private void openList() {
        MapActivity map = openMapOnWatch();
        click(map.findViewById(R.id.Button_Open_DashBoard));
        ChildProfileActivity dashboard = Robolectric.buildActivity(ChildProfileActivity.class,
                started(map, ChildProfileActivity.class)).setup().visible().get();
        click(dashboard.findViewById(R.id.PRESET_MESSAGES));
        listController = Robolectric.buildActivity(PresetMessagesListActivity.class,
                started(dashboard, PresetMessagesListActivity.class)).setup().visible();
        list = listController.get().findViewById(R.id.preset_messages_list);
        // Returns once the list has asked the backend for the watch's presets.
        idleUntil(() -> backend.log().stream().anyMatch(l -> l.startsWith("GET /v2/preset-messages/")));
    }

    /** The editor the list started; saves what is typed, and comes back to the list, which reloads. */
    private PresetMessagesListActivity editor() {
        return Robolectric.buildActivity(PresetMessagesListActivity.class,
                started(listController.get(), PresetMessagesListActivity.class)).setup().visible().get();
    }

    private void save(PresetMessagesListActivity editor, String text) {
        ((EditText) editor.findViewById(R.id.edPresetMessage)).setText(text);
        shadowOf(editor).clickMenuItem(R.id.action_save);
    }

    private void backToList(PresetMessagesListActivity editor, int rows) {
        idleUntil(editor::isFinishing);
        // Pausing and resuming returns the list to the foreground so it shows the editor's change.
        listController.pause().resume();
        // The adapter may still be unset until the data arrives, hence the null check before
        // counting rows.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
    }

    @Test
    public void addEditAndDelete() {
        openList();
        click(listController.get().findViewById(R.id.button_add));
        PresetMessagesListActivity editor = editor();
        save(editor, "On my way");
        backToList(editor, 1);
        assertEquals("On my way", watch.presetMessages.get(0).get("message").getAsString());

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("On my way", ((TextView) row.findViewById(R.id.preset_message)).getText().toString());
        // Tapping a row starts the editor filled with that message.
        list.performItemClick(row, 0, 0);
        editor = editor();
        assertEquals("On my way", ((EditText) editor.findViewById(R.id.edPresetMessage)).getText().toString());
        save(editor, "Home soon");
        backToList(editor, 1);
        assertEquals("Home soon", watch.presetMessages.get(0).get("message").getAsString());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        editor = editor();
        // The editor's delete button removes the message and closes the editor.
        click(editor.findViewById(R.id.preset_message_delete));
        backToList(editor, 0);
        assertTrue(watch.presetMessages.isEmpty());
    }

    @Test
    public void emptyTextSendsNothing() throws InterruptedException {
        openList();
        click(listController.get().findViewById(R.id.button_add));
        PresetMessagesListActivity editor = editor();
        save(editor, "");
        // Gives any request time to reach the backend before checking that none was made.
        Thread.sleep(500);
        idleUntil(() -> true);
        // The editor stays open on empty text, and nothing is stored.
        assertFalse(editor.isFinishing());
        assertTrue(watch.presetMessages.isEmpty());
    }
}
