/*
 * Exercises the school-mode and steps screens reached from the activity center, with watches
 * seeded in the stub backend. The school-mode tests go from SchoolModeListActivity to
 * SchoolModeEditActivity through started intents, fill in the form through its type spinner, name
 * prompt, day buttons and time pickers, and read what the backend stored in the account's alarms
 * list, where school modes are kept alongside reminders. Validation is checked one rule at a time:
 * each save's toast names the one mistake the form reports next. The steps test reads the day's
 * count and goal, counts the per-watch pages, and sets the goal through a dialog.
 */
package com.ralsato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralsato.R;
import com.ralsato.stub.backend.Account;
import com.ralsato.stub.backend.Watch;
import com.ralsato.ui.leaderboard.LeaderboardActivityV2;
import com.ralsato.ui.schoolmode.SchoolModeEditActivity;
import com.ralsato.ui.schoolmode.SchoolModeListActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** School modes behind the SCHOOL_MODE tile, steps and the step goal behind STEPS. */
@RunWith(RobolectricTestRunner.class)
public class SchoolModeAndStepsTest extends ActivityTestBase {

    @Test
    public void aSchoolModeOfTheChosenTypeIsAddedAndDeleted() {
        Account account = seedAccount();
        Watch alice = seedWatch(account, "351000000001201", "Alice", "JT2_B1");
        seedWatch(account, "351000000001202", "Bob", "JT5_A1");
        ActivityController<SchoolModeListActivity> controller = openSchoolModes(account);
        SchoolModeListActivity list = controller.get();

        // Mixed watch types: the add button first asks for the type.
        click(list.findViewById(R.id.button_add));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Choosing the non-JT5 type limits the form to Alice, the only JT2 watch.
        click(sheet.findViewById(R.id.ll_device_type_not_jt5));
        SchoolModeEditActivity edit = (SchoolModeEditActivity) next(list, SchoolModeEditActivity.class);
        ViewGroup devices = edit.findViewById(R.id.device_container);
        idleUntil(() -> devices.getChildCount() == 1);
        assertEquals("Alice", ((TextView) devices.getChildAt(0).findViewById(R.id.device_first_name)).getText().toString());
        nameThroughPrompt(edit, "Math class");
        click(edit.findViewById(R.id.btn_monday));
        assertTrue(shadowOf(edit).clickMenuItem(R.id.action_save));
        idleUntil(() -> edit.isFinishing());
        JsonObject stored = account.alarms.get(0);
        assertEquals("Math class", stored.get("name").getAsString());
        assertTrue(stored.get("schoolMode").getAsBoolean());
        // devices holds only Alice's backend id, as Bob's JT5 watch was excluded by the type
        // choice.
        assertEquals("[" + alice.id + "]", stored.get("devices").toString());
        // The untouched default times are stored as seconds from midnight: 8 * 3600 = 28800 for
        // 08:00, and 16 * 3600 = 57600 for 16:00.
        assertEquals(8 * 3600, stored.get("time").getAsInt());
        assertEquals(16 * 3600, stored.get("endTime").getAsInt());

        // Back on the list: it shows the new mode; open it and delete it after the confirmation.
        controller.pause().resume();
        ListView rows = list.findViewById(R.id.school_mode_list);
        idleUntil(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        SchoolModeEditActivity existing = (SchoolModeEditActivity) next(list, SchoolModeEditActivity.class);
        idleUntil(() -> ((ViewGroup) existing.findViewById(R.id.device_container)).getChildCount() == 1);
        click(existing.findViewById(R.id.school_mode_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting both empties the backend's list and closes the edit screen.
        idleUntil(() -> account.alarms.isEmpty() && existing.isFinishing());
        assertEquals(existing.getString(R.string.school_mode_deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachMistakeInTheSchoolModeFormIsNamed() {
        Account account = seedAccount();
        Watch alice = seedWatch(account, "351000000001203", "Alice", "JT2_B1");
        // Alice is limited to one school mode, which the seeded Homework mode already uses, so the
        // last save is refused with the max-reached message.
        alice.schoolModeLimit = 1;
        account.alarms.add(schoolMode(9001, "Homework", alice));
        SchoolModeListActivity list = openSchoolModes(account).get();
        ListView rows = list.findViewById(R.id.school_mode_list);
        idleUntil(() -> rows.getAdapter().getCount() == 1);

        // Only older watches: the add button opens the form at once.
        click(list.findViewById(R.id.button_add));
        SchoolModeEditActivity edit = (SchoolModeEditActivity) next(list, SchoolModeEditActivity.class);
        ViewGroup devices = edit.findViewById(R.id.device_container);
        idleUntil(() -> devices.getChildCount() == 1);
        TimePicker end = edit.findViewById(R.id.school_mode_end_timepicker);
        // An end at 7:00 falls before the default 8:00 start, so the time message comes first; 16
        // makes the range valid again.
        end.setHour(7);
        assertSaveSays(edit, edit.getString(R.string.school_mode_time_invalid));
        end.setHour(16);
        // The first tap deselects Alice to bring up the device message, and the second selects her
        // again.
        click(devices.getChildAt(0).findViewById(R.id.device_active));
        assertSaveSays(edit, edit.getString(R.string.select_at_least_one_device));
        click(devices.getChildAt(0).findViewById(R.id.device_active));
        // No day is picked yet, so the days message follows.
        assertSaveSays(edit, edit.getString(R.string.validation_message_days));
        click(edit.findViewById(R.id.btn_friday));
        ((Spinner) edit.findViewById(R.id.school_mode_type)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertSaveSays(edit, edit.getString(R.string.school_mode_message_required_field));
        nameThroughPrompt(edit, "Piano");
        ((EditText) edit.findViewById(R.id.school_mode_name)).setText("A name longer than twenty-five");
        assertSaveSays(edit, edit.getString(R.string.school_mode_message_exceeds_character_limit));
        ((EditText) edit.findViewById(R.id.school_mode_name)).setText("Piano");
        // With every field valid, only the one-mode limit remains; the message names the watch and
        // nothing new is stored.
        assertSaveSays(edit, edit.getString(R.string.school_modes_message_max_reached, "Alice"));
        assertEquals(1, account.alarms.size());
    }

    @Test
    public void stepsShowPerWatchAndTheGoalIsSet() {
        Account account = seedAccount();
        Watch alice = seedWatch(account, "351000000001204", "Alice", "JT2_B1");
        JsonObject today = new JsonObject();
        // The step record is dated today, so its 4200 steps are what the day value should show.
        today.addProperty("date", LocalDate.now().toString());
        today.addProperty("steps", 4200);
        today.addProperty("calories", 120.5f);
        today.addProperty("distance", 3.1f);
        alice.stepDays.add(today);
        seedWatch(account, "351000000001205", "Bob", "JT5_A1");
        LeaderboardActivityV2 steps = (LeaderboardActivityV2) openTile(openActivityCenter(account),
                R.string.action_item_steps, LeaderboardActivityV2.class);
        TextView day = steps.findViewById(R.id.leaderboard_step_day_value);
        TextView goal = steps.findViewById(R.id.leaderboard_step_day_goal);
        idleUntil(() -> "4200".equals(day.getText().toString()));
        // No goal is seeded, so 10000 is the goal shown before any is set.
        assertEquals("10000", goal.getText().toString());
        // Both watches get a page, although only Alice has step records.
        idleUntil(() -> pager(steps).getAdapter().getItemCount() == 2);
        assertEquals(2, pager(steps).getAdapter().getItemCount());

        // An empty goal sends nothing; 8000 is stored and shown.
        setGoal(steps, "");
        // An empty goal makes no request to the goals endpoint at all.
        assertTrue(backend.log().stream().noneMatch(line -> line.startsWith("PUT /v2/leaderboard/goals")));
        setGoal(steps, "8000");
        idleUntil(() -> "8000".equals(goal.getText().toString()));
        // The backend stored the goal on Alice's watch.
        assertEquals(Integer.valueOf(8000), alice.dailyStepGoal);
    }

    private static ViewPager2 pager(LeaderboardActivityV2 steps) {
        return steps.findViewById(R.id.leaderboard_devices_list);
    }

    private static void setGoal(LeaderboardActivityV2 steps, String value) {
        click(steps.findViewById(R.id.leaderboard_goal_set));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The goal dialog's input is found by walking its decor view rather than by id.
        EditText input = findEditText((ViewGroup) dialog.getWindow().getDecorView());
        input.setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static EditText findEditText(ViewGroup group) {
        // Depth-first search that returns the first EditText found, or null when the tree has
        // none.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof EditText) {
                return (EditText) group.getChildAt(i);
            } else if (group.getChildAt(i) instanceof ViewGroup) {
                EditText found = findEditText((ViewGroup) group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ActivityController<SchoolModeListActivity> openSchoolModes(Account account) {
        ActivityController<SchoolModeListActivity> list = openTileController(openActivityCenter(account),
                R.string.action_item_shool_mode, SchoolModeListActivity.class);
        // The list is ready once its add button shows.
        idleUntil(() -> list.get().findViewById(R.id.button_add).isShown());
        return list;
    }

    /** Picks the custom type and answers its name prompt. */
    private static void nameThroughPrompt(SchoolModeEditActivity edit, String name) {
        Spinner type = edit.findViewById(R.id.school_mode_type);
        // Idling before and after the selection lets the spinner's posted handling run, so the
        // name prompt exists when it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The custom type is the spinner's last entry.
        type.setSelection(type.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.editTextDialogUserInput)).setText(name);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void assertSaveSays(SchoolModeEditActivity edit, String message) {
        assertTrue(shadowOf(edit).clickMenuItem(R.id.action_save));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Only the latest toast is read, so each call checks the message raised by its own save.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static JsonObject schoolMode(int id, String name, Watch watch) {
        JsonObject mode = new JsonObject();
        mode.addProperty("id", id);
        mode.addProperty("type", 4);
        mode.addProperty("name", name);
        mode.addProperty("enabled", true);
        // 08:00 to 15:00 as seconds from midnight, 28800 to 54000.
        mode.addProperty("time", 8 * 3600);
        mode.addProperty("endTime", 15 * 3600);
        JsonArray days = new JsonArray();
        for (int i = 0; i < 7; i++) {
            // Monday to Friday are set and the two weekend days are not, with Monday as the first
            // flag.
            days.add(i < 5);
        }
        mode.add("weekDays", days);
        JsonArray devices = new JsonArray();
        devices.add(watch.id);
        mode.add("devices", devices);
        mode.addProperty("schoolMode", true);
        return mode;
    }
}
