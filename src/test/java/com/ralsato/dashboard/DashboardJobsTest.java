/*
 * Robolectric tests that drive the child dashboard reached from the map. Each test seeds an
 * account and watches in the backend, opens screens through the base class helpers, and asserts on
 * both the views and what the backend recorded. The order is always the same: seed data before
 * opening a screen, click, then pump the main looper with idleUntil until the asynchronous load or
 * command has landed, and only then assert. Screens the dashboard launches are not created by
 * Robolectric on their own, so start() takes the queued intent, checks its target and builds that
 * activity. Backend state such as watch.commands, watch.profile and account.watches is read back
 * after each action.
 */
package com.ralsato.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.ralsato.R;
import com.ralsato.RalsaToApplication;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.stub.backend.Account;
import com.ralsato.stub.backend.Watch;
import com.ralsato.ui.calllog.CallLogActivity;
import com.ralsato.ui.locationhistory.LocationHistoryActivity;
import com.ralsato.ui.locationhistory.LocationHistoryMapFragment;
import com.ralsato.ui.map.MapActivity;
import com.ralsato.ui.profile.ChildProfileActivity;
import com.ralsato.ui.profile.ChildProfileEditActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The child dashboard from the map: find and remove the watch, location history, call log, child profile. */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest extends DashboardTestBase {

    @Test
    public void dashboardShowsTheWatchAndFindsIt() {
        Account account = seedAccount();
        Watch watch = seedWatch(account, "351000000001011", "Alice");
        // openDashboard returns only once the progress view is gone, so the fields below are
        // already filled from the seeded watch.
        ChildProfileActivity dashboard = openDashboard(account, "Alice");

        assertEquals("351000000001011", text(dashboard, R.id.text_imei));
        // The seeded gsmNumber +15145550101 is shown in a local format rather than as stored.
        assertEquals("(514) 555-0101", text(dashboard, R.id.watch_phone_number));
        // The seeded FirmwareName JT4 and FirmwareVersion 2.1 are shown joined as JT4.2.1.
        assertEquals("JT4.2.1", text(dashboard, R.id.firmware_version));

        // The button is a compound view, and its inner container is the part that takes clicks and
        // is later dimmed and locked.
        View findWatch = dashboard.findViewById(R.id.find_watch_button).findViewById(R.id.container);
        click(findWatch);
        // The confirmation is the most recent dialog, and its Ok button is also a compound view
        // clicked through its container.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(dashboard.getString(R.string.find_watch_confirmation_message),
                ((TextView) dialog.findViewById(R.id.Textview_info)).getText().toString());
        click(dialog.findViewById(R.id.Ok).findViewById(R.id.container));
        // The command completes asynchronously, so the test waits until the container is dimmed
        // before checking what was sent.
        idleUntil(() -> findWatch.getAlpha() < 1f);
        // Exactly one find command must have reached the backend.
        assertEquals(List.of("find"), watch.commands);
        // Locked for 30 s, with the notice.
        assertFalse(findWatch.isClickable());
        assertEquals(dashboard.getString(R.string.find_watch_delay_notice), text(dashboard, R.id.find_watch_notice));
        // Advancing the main looper clock by 30 s runs the delayed unlock, which makes the
        // container clickable again and hides the notice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(findWatch.isClickable());
        assertEquals(View.GONE, dashboard.findViewById(R.id.find_watch_notice).getVisibility());
    }

    /** Version parts are numbers: 3.10 is newer than the 3.8 that finding needs. */
    @Test
    public void findWatchIsOfferedForATwoDigitVersionPart() {
        Account account = seedAccount();
        // This overrides the seeded JT4_3.8.1, where 3.8 is the minimum. Compared as strings, 3.10
        // would sort before 3.8, so a visible button shows that each part is compared as a number.
        seedWatch(account, "351000000001012", "Alice").status.addProperty("HardwareVersion", "JT4_3.10.0");
        ChildProfileActivity dashboard = openDashboard(account, "Alice");
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.find_watch_button).getVisibility());
    }

    @Test
    public void removeWatchUnregistersItAndTheMapDropsIt() {
        Account account = seedAccount();
        Watch watch = seedWatch(account, "351000000001021", "Alice");
        seedWatch(account, "351000000001022", "Bob");
        ChildProfileActivity dashboard = openDashboard(account, "Alice");

        // Unlike find watch, this button and its dialog's Ok are clicked directly rather than
        // through a container.
        click(dashboard.findViewById(R.id.btn_factory_reset));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.Ok));
        // Removal ends by queueing a return to the map, so waiting for that intent also waits for
        // the backend call to finish.
        idleUntil(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        assertFalse(account.watches.contains(watch));

        Intent back = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        // The returned intent is delivered to the map that is already open, which reloads its
        // header; with only Bob left it must show one circle.
        mapController.newIntent(back);
        ViewGroup header = mapController.get().findViewById(R.id.childs_container);
        idleUntil(() -> header.getChildCount() == 1);
        assertEquals(1, header.getChildCount());
    }

    /** Opens the location history from the dashboard; Play services then hand the map over. */
    private LocationHistoryActivity openLocationHistory(Account account, String name) {
        ChildProfileActivity dashboard = openDashboard(account, name);
        click(dashboard.findViewById(R.id.LOCATION_HISTORY));
        // Clicking only queues the intent, and start() checks that it targets the history screen
        // before building it.
        LocationHistoryActivity history = start(dashboard, LocationHistoryActivity.class);
        ((LocationHistoryMapFragment) history.getSupportFragmentManager()
                .findFragmentById(R.id.location_history_map_container)).onMapReady(fakeGoogleMap());
        // The map fragment is handed the fake GoogleMap by hand above, and idling then runs the
        // loading that follows map readiness before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return history;
    }

    /** Taps the day in the calendar, going back a month first when it lies in the previous one. */
    private static void pickDay(LocationHistoryActivity history, Calendar day) {
        // Child 0 of the calendar's root is a header whose first child goes to the previous month,
        // and week rows of day cells start at index 2.
        ViewGroup calendar = (ViewGroup) history.getSupportFragmentManager()
                .findFragmentById(R.id.location_history_calendar_container).requireView();
        // Only the month is compared with today's, which suffices for callers passing yesterday:
        // on the 1st, yesterday lies in the previous month and one tap back reaches it.
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            click(((ViewGroup) calendar.getChildAt(0)).getChildAt(0));
        }
        for (int row = 2; row < calendar.getChildCount(); row++) {
            ViewGroup week = (ViewGroup) calendar.getChildAt(row);
            for (int column = 0; column < week.getChildCount(); column++) {
                TextView cell = (TextView) week.getChildAt(column);
                // Cells match on their text, the unpadded day number such as "4" for the 4th, and
                // the first match in row order is clicked.
                if (cell.getText().toString().equals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)))) {
                    click(cell);
                    return;
                }
            }
        }
        // No cell carried the day number, so the test fails here.
        throw new AssertionError("No cell for " + day.getTime());
    }

    /**
     * Yesterday at the given hour in the default time zone, with minutes, seconds and milliseconds
     * zeroed so repeated calls with one hour are equal; yesterdayAt(15) is 15:00:00.000 a day
     * back.
     */
    private static Calendar yesterdayAt(int hour) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, -1);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time;
    }

    @Test
    public void locationHistoryShowsTheDayPickedAndStepsThroughItsFixes() {
        Account account = seedAccount();
        Watch watch = seedWatch(account, "351000000001031", "Alice");
        // Two fixes on yesterday, at 9:00 and 15:00.
        backend.addFix(watch, 45.50, -73.56, yesterdayAt(9).getTimeInMillis());
        backend.addFix(watch, 45.52, -73.58, yesterdayAt(15).getTimeInMillis());
        LocationHistoryActivity history = openLocationHistory(account, "Alice");
        SimpleDateFormat time = new SimpleDateFormat("h:mm a");
        // Both formats mirror the text the screen renders for time and date, so the comparisons
        // match it exactly.
        SimpleDateFormat date = new SimpleDateFormat("EEEE',' MMMM d", Locale.getDefault());
        // Today, the day it opens on, has no fix: next is off.
        idleUntil(() -> text(history, R.id.TextViewDate).equals(date.format(Calendar.getInstance().getTime())));
        assertFalse(history.findViewById(R.id.button_next).isEnabled());

        pickDay(history, yesterdayAt(0));
        // A picked day opens on its latest fix, 15:00; prev then steps back to 9:00 and next
        // returns to 15:00.
        idleUntil(() -> text(history, R.id.TextViewDate).equals(date.format(yesterdayAt(0).getTime())));
        assertEquals(time.format(yesterdayAt(15).getTime()), text(history, R.id.TextViewTime));
        click(history.findViewById(R.id.button_prev));
        assertEquals(time.format(yesterdayAt(9).getTime()), text(history, R.id.TextViewTime));
        click(history.findViewById(R.id.button_next));
        assertEquals(time.format(yesterdayAt(15).getTime()), text(history, R.id.TextViewTime));

        // Past the day's last fix, next goes on to today and stops there.
        click(history.findViewById(R.id.button_next));
        idleUntil(() -> text(history, R.id.TextViewDate).equals(date.format(Calendar.getInstance().getTime())));
        assertFalse(history.findViewById(R.id.button_next).isEnabled());
        // nextMonth called directly while on today must leave the shown date unchanged.
        history.nextMonth();
        assertEquals(date.format(Calendar.getInstance().getTime()), text(history, R.id.TextViewDate));

        // The info menu explains the icons.
        shadowOf(history).clickMenuItem(R.id.action_info);
        // Idling lets the dialog opened by the menu action appear before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void callLogListsTheWatchsCallsNewestFirst() {
        Account account = seedAccount();
        Watch watch = seedWatch(account, "351000000001041", "Alice");
        long now = System.currentTimeMillis();
        // Mom's call is two hours old and lasts 125 s, and Dad's is one hour old and lasts 0 s.
        backend.addCall(watch, 1, "Mom", now - 7_200_000, 125);
        backend.addCall(watch, 0, "Dad", now - 3_600_000, 0);
        ChildProfileActivity dashboard = openDashboard(account, "Alice");

        click(dashboard.findViewById(R.id.CALL_HISTORY));
        CallLogActivity callLog = start(dashboard, CallLogActivity.class);
        ListView list = callLog.findViewById(R.id.call_log_list);
        // The adapter appears only once the call history has loaded, so its presence marks the end
        // of loading.
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        // Newest first puts Dad's more recent call at position 0.
        assertEquals("Dad", ((TextView) first.findViewById(R.id.call_description)).getText().toString());
        // Mom's 125 s is rendered after the time as 2m 5s, since 125 = 2 × 60 + 5.
        assertTrue(((TextView) second.findViewById(R.id.call_time)).getText().toString().endsWith(" - 2m 5s"));
    }

    @Test
    public void childProfileEditSavesNameGenderAndBirthDate() {
        Account account = seedAccount();
        Watch watch = seedWatch(account, "351000000001051", "Alice");
        // Seeding Gender 2, Height 50 and Weight 60 lets the test see gender change and see height
        // and weight survive the save untouched.
        watch.profile.addProperty("Gender", 2);
        watch.profile.addProperty("Height", 50);
        watch.profile.addProperty("Weight", 60);
        ChildProfileActivity dashboard = openDashboard(account, "Alice");

        click(dashboard.findViewById(R.id.PROFILE));
        ChildProfileEditActivity edit = start(dashboard, ChildProfileEditActivity.class);
        EditText firstName = edit.findViewById(R.id.first_name);
        // The form fills asynchronously, so the first name reaching Alice means the profile has
        // loaded.
        idleUntil(() -> firstName.getText().toString().equals("Alice"));
        // An empty first name is refused before anything is sent.
        firstName.setText("");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertEquals(edit.getString(R.string.error_field_required),
                ((TextInputLayout) edit.findViewById(R.id.input_layout_first_name)).getError().toString());
        // The refused save leaves the screen open, and no request is involved.
        assertFalse(edit.isFinishing());
        firstName.setText("Alicia");
        // Picking the gender group's second child is what the save stores as Gender 1.
        click(((ViewGroup) edit.findViewById(R.id.child_gender)).getChildAt(1));
        click(edit.findViewById(R.id.birth_date));
        DatePickerDialog picker = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        // Calendar months are zero-based, so MAY is 4 and the picked date is 4 May 2016.
        picker.updateDate(2016, Calendar.MAY, 4);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(edit).clickMenuItem(R.id.action_save);
        // The screen finishing marks the end of a successful save.
        idleUntil(edit::isFinishing);

        assertEquals("Alicia", watch.name);
        assertEquals(1, watch.profile.get("Gender").getAsInt());
        assertEquals(50f, watch.profile.get("Height").getAsFloat(), 0.01f);
        // Weight allows a tolerance of 1 against 0.01 for height, so weight may shift by up to one
        // unit through the round trip.
        assertEquals(60f, watch.profile.get("Weight").getAsFloat(), 1f);
        Calendar birth = Calendar.getInstance();
        // BirthDate is held as epoch milliseconds and read back in the default zone, and only
        // year, month and day are compared.
        birth.setTimeInMillis(watch.profile.get("BirthDate").getAsLong());
        assertEquals(List.of(2016, Calendar.MAY, 4),
                List.of(birth.get(Calendar.YEAR), birth.get(Calendar.MONTH), birth.get(Calendar.DAY_OF_MONTH)));
    }

    @Test
    public void aShutDownWatchCannotBeFoundAndFailedLoadsSaySo() {
        Account account = seedAccount();
        Watch watch = seedWatch(account, "351000000001061", "Alice");
        watch.status.addProperty("IsShutdown", true);
        ChildProfileActivity dashboard = openDashboard(account, "Alice");
        // A shut-down watch locks the find container from the start and shows the shutdown notice
        // in place of the delay notice.
        assertFalse(dashboard.findViewById(R.id.find_watch_button).findViewById(R.id.container).isClickable());
        assertEquals(dashboard.getString(R.string.find_watch_shutdown_notice), text(dashboard, R.id.find_watch_notice));

        // The watch leaves the account meanwhile: what the dashboard opens cannot load.
        synchronized (backend) {
            // Removing under the backend's monitor keeps this change from interleaving with any
            // code that also synchronizes on backend.
            account.watches.remove(watch);
        }
        // The dashboard keeps its already-loaded watch, so its buttons still launch each screen,
        // and each screen then fails to load.
        click(dashboard.findViewById(R.id.LOCATION_HISTORY));
        LocationHistoryActivity history = start(dashboard, LocationHistoryActivity.class);
        ((LocationHistoryMapFragment) history.getSupportFragmentManager()
                .findFragmentById(R.id.location_history_map_container)).onMapReady(fakeGoogleMap());
        // History loading starts only after onMapReady, so the map is handed over before waiting
        // for the error toast.
        awaitToast(R.string.toast_error_when_getting_location_history);
        click(dashboard.findViewById(R.id.CALL_HISTORY));
        start(dashboard, CallLogActivity.class);
        awaitToast(R.string.toast_error_when_getting_call_history);
        click(dashboard.findViewById(R.id.PROFILE));
        start(dashboard, ChildProfileEditActivity.class);
        awaitToast(R.string.toast_error_when_getting_child_profile);
    }

    private static void awaitToast(int id) {
        // Resolves the expected text, waits until the latest toast shows it, then asserts so a
        // mismatch reports both texts.
        String expected = RalsaToApplication.getApplication().getString(id);
        idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void turnOffAndFirmwareCheckOnlyOnATestEndpoint() {
        Account account = seedAccount();
        Watch watch = seedWatch(account, "351000000001071", "Alice");
        ChildProfileActivity production = openDashboard(account, "Alice");
        // On the default endpoint, both the turn-off and firmware-check buttons are hidden.
        assertEquals(View.GONE, production.findViewById(R.id.turn_filip_off).getVisibility());
        assertEquals(View.GONE, production.findViewById(R.id.btn_check_fw).getVisibility());

        // The endpoint setting is read when a dashboard opens, so a second dashboard is opened
        // after switching to QA.
        RalsaToApplication.getApplication().getAppPrefsManager()
                .setCurrentEndpointServer(AppPreferencesManager.ServerEnv.QA);
        ChildProfileActivity dashboard = openDashboard(account, "Alice");
        click(dashboard.findViewById(R.id.btn_check_fw));
        idleUntil(() -> watch.commands.contains("fw-check"));
        // The firmware check leaves a dialog up; dismissing it makes the turn-off confirmation the
        // latest dialog.
        ShadowDialog.getLatestDialog().dismiss();
        click(dashboard.findViewById(R.id.turn_filip_off));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The turn-off button is disabled once the shutdown has gone through, which marks the end
        // of the call.
        idleUntil(() -> !dashboard.findViewById(R.id.turn_filip_off).isEnabled());
        // Commands are listed in the order they arrived.
        assertEquals(List.of("fw-check", "shutdown"), watch.commands);
        assertTrue(watch.status.get("IsShutdown").getAsBoolean());
    }
}
