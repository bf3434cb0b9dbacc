package com.ralsato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.ralsato.R;
import com.ralsato.framework.model.Device;
import com.ralsato.stub.backend.Account;
import com.ralsato.stub.backend.Watch;
import com.ralsato.ui.activitycenter.ActivityCenterActivity;
import com.ralsato.ui.alarms.AlarmActivity;
import com.ralsato.ui.alarms.AlarmFragment;
import com.ralsato.ui.alarms.AlarmListFragment;
import com.ralsato.ui.daily_planner.DailyPlannerActivity;
import com.ralsato.ui.heartrate.HeartRateActivity;
import com.ralsato.ui.sleep.SleepActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2 and 5: the activity center's tiles, the reminders behind REMINDERS, the screens this flavour never offers. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCenterTest extends ActivityTestBase {

    @Test
    public void activityCenterOffersRemindersSchoolModeAndStepsForAWatch() {
        Account account = seedAccount();
        seedWatch(account, "351000000001101", "Alice", "JT2_B1");
        ActivityCenterActivity center = openActivityCenter(account);

        assertEquals(Arrays.asList(center.getString(R.string.action_item_reminders),
                center.getString(R.string.action_item_shool_mode), center.getString(R.string.action_item_steps)),
                tiles(center));
    }

    @Test
    public void noTileWhenNoWatchSupportsIt() {
        Account account = seedAccount();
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
        assertEquals("[true,false,false,false,false,false,false]", stored.get("weekDays").toString());

        // The list shows it; edit: switch it off.
        ListView list = alarms.findViewById(R.id.alarm_list);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertFalse(alarms.findViewById(R.id.alarm_infos).isShown());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Medicine", ((TextView) row.findViewById(R.id.alarm_name)).getText().toString());
        assertEquals("Alice", ((TextView) row.findViewById(R.id.device_list)).getText().toString());
        list.performItemClick(row, 0, 0);
        idleUntil(() -> current(alarms) instanceof AlarmFragment);
        click(alarms.findViewById(R.id.alarm_enabled));
        assertTrue(shadowOf(alarms).clickMenuItem(R.id.action_save));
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
        account.alarmsUnavailable = true;
        AlarmActivity alarms = (AlarmActivity) openTile(openActivityCenter(account), R.string.action_item_reminders,
                AlarmActivity.class);
        String error = alarms.getString(R.string.toast_error_when_getting_reminders);
        idleUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(error, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screensNotOfferedHereRunFromTheIntentsTheirCallersBuild() {
        Account account = seedAccount();
        seedWatch(account, "351000000001105", "Alice", "JT2_B1");
        signIn(account);
        ArrayList<Device> devices = await(services().getDeviceService().getDeviceListObservable(false).test())
                .values().get(0);
        Intent withDevices = new Intent().putExtra("com.ralsato.service.extra.devices", devices);

        HeartRateActivity heartRate = Robolectric.buildActivity(HeartRateActivity.class,
                new Intent(withDevices).setClass(RuntimeEnvironment.getApplication(), HeartRateActivity.class))
                .setup().visible().get();
        idleUntil(() -> heartRate.findViewById(R.id.heart_rate_empty).isShown());
        SleepActivity sleep = Robolectric.buildActivity(SleepActivity.class,
                new Intent(withDevices).setClass(RuntimeEnvironment.getApplication(), SleepActivity.class))
                .setup().visible().get();
        TextView sleepText = sleep.findViewById(R.id.sleep_monitor_empty);
        idleUntil(() -> sleepText.isShown());
        DailyPlannerActivity planner = Robolectric.buildActivity(DailyPlannerActivity.class).setup().visible().get();
        TextView plannerText = planner.findViewById(R.id.empty);
        String firstTask = planner.getString(R.string.tasks_and_rewards_enter_first_task);
        idleUntil(() -> firstTask.equals(plannerText.getText().toString()));

        assertFalse(heartRate.isFinishing() || sleep.isFinishing() || planner.isFinishing());
        assertTrue(heartRate.findViewById(R.id.heart_rate_empty).isShown() && sleepText.isShown());
        assertEquals(firstTask, plannerText.getText().toString());
    }

    private static Fragment current(AlarmActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
