/*
 * Checks the activity center for accounts seeded in the stub backend: which tiles appear for a
 * watch's hardware version, and the reminder life cycle behind the reminders tile. Each test seeds
 * an account and watches, opens the center through ActivityTestBase, then moves between
 * AlarmActivity's list and edit fragments. Because the screens update asynchronously, idleUntil is
 * polled until the account's stored alarms and the shown fragment both match, and the account's
 * alarms list is read directly to see what the app sent.
 */
package com.ralsato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.ralsato.R;
import com.ralsato.stub.backend.Account;
import com.ralsato.stub.backend.Watch;
import com.ralsato.ui.activitycenter.ActivityCenterActivity;
import com.ralsato.ui.alarms.AlarmActivity;
import com.ralsato.ui.alarms.AlarmFragment;
import com.ralsato.ui.alarms.AlarmListFragment;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** The activity center's tiles, the reminders behind REMINDERS. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCenterTest extends ActivityTestBase {

    @Test
    public void activityCenterOffersRemindersSchoolModeAndStepsForAWatch() {
        Account account = seedAccount();
        // A JT2_B1 watch brings up all three tiles, in this order.
        seedWatch(account, "351000000001101", "Alice", "JT2_B1");
        ActivityCenterActivity center = openActivityCenter(account);

        assertEquals(Arrays.asList(center.getString(R.string.action_item_reminders),
                center.getString(R.string.action_item_shool_mode), center.getString(R.string.action_item_steps)),
                tiles(center));
    }

    @Test
    public void noTileWhenNoWatchSupportsIt() {
        Account account = seedAccount();
        // A watch added straight to the backend, without seedWatch's hardware version and
        // initialized flag, brings up no tiles.
        backend.addWatch(account, "351000000001102", "Rex", 2);
        ActivityCenterActivity center = openActivityCenter(account);

        assertEquals(Collections.emptyList(), tiles(center));
    }

    @Test
    public void aReminderIsCreatedEditedAndDeleted() {
        Account account = seedAccount();
        Watch watch = seedWatch(account, "351000000001103", "Alice", "JT2_B1");
        AlarmActivity alarms = (AlarmActivity) openTile(openActivityCenter(account), R.string.action_item_reminders,
                AlarmActivity.class);
        idleUntil(() -> alarms.findViewById(R.id.alarm_infos).isShown());
        assertEquals(alarms.getString(R.string.alarms_no_alarm_message),
                ((TextView) alarms.findViewById(R.id.alarm_infos)).getText().toString());

        // Add: a medicine reminder on Monday for Alice.
        click(alarms.findViewById(R.id.button_add));
        // The form is ready only once AlarmFragment is shown and its device container lists the
        // single watch.
        idleUntil(() -> current(alarms) instanceof AlarmFragment
                && alarms.findViewById(R.id.device_container) != null
                && ((android.view.ViewGroup) alarms.findViewById(R.id.device_container)).getChildCount() == 1);
        ((Spinner) alarms.findViewById(R.id.alarm_type)).setSelection(1);
        click(alarms.findViewById(R.id.btn_monday));
        assertTrue(shadowOf(alarms).clickMenuItem(R.id.action_save));
        idleUntil(() -> account.alarms.size() == 1 && current(alarms) instanceof AlarmListFragment);
        JsonObject stored = account.alarms.get(0);
        assertEquals("Medicine", stored.get("name").getAsString());
        assertEquals(1, stored.get("type").getAsInt());
        assertEquals(watch.id, stored.getAsJsonArray("devices").get(0).getAsInt());
        // weekDays holds seven flags with Monday first, so tapping Monday sets only the first one.
        assertEquals("[true,false,false,false,false,false,false]", stored.get("weekDays").toString());

        // The list shows it; edit: switch it off.
        ListView list = alarms.findViewById(R.id.alarm_list);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertFalse(alarms.findViewById(R.id.alarm_infos).isShown());
        // The row is built from the adapter rather than taken from the screen, and
        // performItemClick hands it to the list's item listener, which opens the form for that
        // alarm.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Medicine", ((TextView) row.findViewById(R.id.alarm_name)).getText().toString());
        assertEquals("Alice", ((TextView) row.findViewById(R.id.device_list)).getText().toString());
        list.performItemClick(row, 0, 0);
        idleUntil(() -> current(alarms) instanceof AlarmFragment);
        click(alarms.findViewById(R.id.alarm_enabled));
        assertTrue(shadowOf(alarms).clickMenuItem(R.id.action_save));
        // stored is the same JsonObject kept in the account, so the wait depends on the backend
        // updating it in place.
        idleUntil(() -> !stored.get("enabled").getAsBoolean());

        // Delete, after the confirmation.
        idleUntil(() -> current(alarms) instanceof AlarmListFragment && list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idleUntil(() -> current(alarms) instanceof AlarmFragment);
        click(alarms.findViewById(R.id.alarm_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> account.alarms.isEmpty() && current(alarms) instanceof AlarmListFragment);
        assertEquals(alarms.getString(R.string.alarm_deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedListReplyShowsTheError() {
        Account account = seedAccount();
        seedWatch(account, "351000000001104", "Alice", "JT2_B1");
        // alarmsUnavailable makes the stub fail the list request, and the screen reports that with
        // the reminders error toast.
        account.alarmsUnavailable = true;
        AlarmActivity alarms = (AlarmActivity) openTile(openActivityCenter(account), R.string.action_item_reminders,
                AlarmActivity.class);
        String error = alarms.getString(R.string.toast_error_when_getting_reminders);
        idleUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(error, ShadowToast.getTextOfLatestToast());
    }

    /**
     * The fragment in fragment_container shows which step the screen is on, list or form.
     */
    private static Fragment current(AlarmActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
