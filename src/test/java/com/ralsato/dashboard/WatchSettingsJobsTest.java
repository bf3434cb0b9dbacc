/*
 * Robolectric tests of the watch settings screen opened from the dashboard, and of the firmware
 * update offers reached by push or by an OTA-ready status. They assert on the backend's stored
 * settings, request log and command list. openSettings waits for the screen's second settings read
 * before any edit, since the screen keeps that later copy. pickWindow fills the two-time dialog.
 * settingsReads and settingsSaves count requests in the backend log by method and path. A save is
 * judged by the screen finishing and by watch.settings afterwards; a refusal is judged by a toast,
 * a screen still open and no PUT in the log.
 */
package com.ralsato.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsato.R;
import com.ralsato.stub.backend.Account;
import com.ralsato.stub.backend.Watch;
import com.ralsato.ui.fota.FotaActivity;
import com.ralsato.ui.profile.ChildProfileActivity;
import com.ralsato.ui.settings.WatchSettingsActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The watch settings from the dashboard, and the firmware update a push offers. */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsJobsTest extends DashboardTestBase {

    /** The dashboard's settings button; the screen once the watch and its settings are shown. */
    private WatchSettingsActivity openSettings(Account account, String name) {
        ChildProfileActivity dashboard = openDashboard(account, name);
        // Takes the first watch whose name matches; get() throws if none does.
        Watch watch = account.watches.stream().filter(w -> w.name.equals(name)).findFirst().get();
        // Reads made before the screen opens are counted first, so the wait below needs two more
        // from the settings screen.
        long reads = settingsReads(watch);
        click(dashboard.findViewById(R.id.SETTINGS));
        WatchSettingsActivity settings = start(dashboard, WatchSettingsActivity.class);
        // The screen reads the settings twice and keeps the second copy: edits start once it has arrived.
        idleUntil(() -> settingsReads(watch) >= reads + 2 && !text(settings, R.id.text_imei).isEmpty());
        // Sleeps 300 ms of wall-clock time so work still under way can complete, then idles the
        // main looper to run what it posted.
        LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(300));
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    /** Taps the row, sets the two times in DailyTimeFragment and confirms. */
    private static void pickWindow(WatchSettingsActivity settings, int rowId, int fromHour, int toHour, int toMinute) {
        click(settings.findViewById(rowId));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker from = dialog.findViewById(R.id.daily_time_from_picker);
        TimePicker to = dialog.findViewById(R.id.daily_time_to_picker);
        // The start minute is always 0; only the end time takes a caller-chosen minute.
        from.setHour(fromHour);
        from.setMinute(0);
        to.setHour(toHour);
        to.setMinute(toMinute);
        // The positive button commits the chosen window.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static long settingsReads(Watch watch) {
        // The prefix ends with the id, the settings segment and a space, so only GETs of exactly
        // this watch's settings path are counted.
        return backend.log().stream().filter(line -> line.startsWith("GET /v2/device/" + watch.id + "/settings ")).count();
    }

    private static long settingsSaves() {
        // Counts every PUT under /v3/device/ for any device, so zero means no save went out at
        // all.
        return backend.log().stream().filter(line -> line.startsWith("PUT /v3/device/")).count();
    }

    @Test
    public void watchSettingsSaveWhatTheUserChose() {
        Account account = seedAccount();
        Watch watch = seedWatch(account, "351000000002011", "Alice");
        WatchSettingsActivity settings = openSettings(account, "Alice");
        assertEquals("English", text(settings, R.id.language));

        // The frequency group's second option is saved as trackingInterval 1800.
        click(((ViewGroup) settings.findViewById(R.id.automatic_updates_frequency)).getChildAt(1));
        click(settings.findViewById(R.id.daytime_only));
        pickWindow(settings, R.id.daily_time, 8, 17, 30);
        click(settings.findViewById(R.id.toggleScheduledPower));
        // The power window 20:00 to 07:00 crosses midnight and is still saved, unlike a tracking
        // window whose end comes first.
        pickWindow(settings, R.id.scheduled_power, 20, 7, 0);
        click(settings.findViewById(R.id.mute_ringer));
        ((Spinner) settings.findViewById(R.id.spinnerLanguages)).setSelection(1);
        shadowOf(settings).clickMenuItem(R.id.action_save);
        idleUntil(settings::isFinishing);

        JsonObject saved = watch.settings;
        assertEquals(1800, saved.get("trackingInterval").getAsInt());
        assertTrue(saved.get("trackingTimeEnabled").getAsBoolean());
        assertEquals(List.of("08:00", "17:30"),
                List.of(saved.get("trackingStartTime").getAsString(), saved.get("trackingEndTime").getAsString()));
        JsonObject power = saved.getAsJsonObject("scheduledPower");
        assertEquals(List.of("20:00", "07:00", "true"), List.of(power.get("powerStartTime").getAsString(),
                power.get("powerEndTime").getAsString(), power.get("active").getAsString()));
        assertTrue(saved.get("muteRingerEnabled").getAsBoolean());
        // Spinner position 1 is saved as language 2.
        assertEquals(2, saved.get("language").getAsInt());
    }

    @Test
    public void anEndTimeNotAfterTheStartIsRefusedAndAGuestOnlyReads() {
        Account account = seedAccount();
        seedWatch(account, "351000000002021", "Alice");
        WatchSettingsActivity settings = openSettings(account, "Alice");
        // An end of 09:00 before a start of 18:00 on the tracking window must be refused at save.
        pickWindow(settings, R.id.daily_time, 18, 9, 0);
        shadowOf(settings).clickMenuItem(R.id.action_save);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(settings.getString(R.string.watch_setting_daytime_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
        // No PUT appears in the log, so nothing was sent.
        assertEquals(0, settingsSaves());

        // A second account is seeded, and openSettings signs it in through openDashboard.
        Account guest = seedAccount();
        Watch shared = seedWatch(guest, "351000000002022", "Bob");
        // The guest flag is set before the screen opens, so it loads read-only.
        shared.guest = true;
        WatchSettingsActivity readOnly = openSettings(guest, "Bob");
        assertEquals(View.VISIBLE, readOnly.findViewById(R.id.text_warning_guest).getVisibility());
        assertFalse(readOnly.findViewById(R.id.automatic_updates).isEnabled());
        assertFalse(readOnly.findViewById(R.id.mute_ringer).isEnabled());
        // The save action is hidden in the options menu, not only disabled.
        assertFalse(shadowOf(readOnly).getOptionsMenu().findItem(R.id.action_save).isVisible());
    }

    /** Scheduled power hours that are not set (both ends equal) leave the tracking window as it is. */
    @Test
    public void unsetScheduledPowerHoursKeepTheTrackingWindow() {
        Account account = seedAccount();
        Watch watch = seedWatch(account, "351000000002023", "Alice");
        watch.settings.add("scheduledPower", JsonParser.parseString(
                "{\"powerStartTime\": \"00:00\", \"powerEndTime\": \"00:00\", \"active\": false}"));
        WatchSettingsActivity settings = openSettings(account, "Alice");
        // Saving with no edits must succeed and keep the tracking window at 07:00 to 19:00,
        // despite power hours of 00:00 to 00:00.
        shadowOf(settings).clickMenuItem(R.id.action_save);
        idleUntil(settings::isFinishing);
        assertTrue(settings.isFinishing());
        assertEquals(List.of("07:00", "19:00"), List.of(watch.settings.get("trackingStartTime").getAsString(),
                watch.settings.get("trackingEndTime").getAsString()));
    }

    /** Opens what the firmware-available notification opens (the intent as FcmListener builds it); its offer. */
    private static AlertDialog openFirmwarePush(Watch watch) {
        // Builds the notification's intent directly, with CLEAR_TOP and the watch id under
        // fw_available_for_id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchSettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("fw_available_for_id", watch.id);
        // The activity itself is not kept, because the offer is found through the list of shown
        // dialogs.
        Robolectric.buildActivity(WatchSettingsActivity.class, intent).setup().visible();
        // The message embeds the watch name, which tells this offer apart from other dialogs.
        String message = RuntimeEnvironment.getApplication().getString(R.string.update_fw_message, watch.name);
        // A one-element array lets the lambda record the dialog, since captured locals must be
        // effectively final.
        AlertDialog[] offer = new AlertDialog[1];
        idleUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Only dialogs still showing are searched, and the last match in the list wins.
                TextView text = dialog.isShowing() ? dialog.findViewById(android.R.id.message) : null;
                if (text != null && message.equals(text.getText().toString())) {
                    offer[0] = (AlertDialog) dialog;
                }
            }
            return offer[0] != null;
        });
        return offer[0];
    }

    @Test
    public void firmwarePushUpdatesNowOrLater() {
        Account account = seedAccount();
        Watch watch = seedWatch(account, "351000000002031", "Alice");
        // Only a sign-in is needed, because the push intent goes straight to the settings screen
        // without the dashboard.
        signIn(account);

        // The negative button, for a later update, sends nothing.
        click(openFirmwarePush(watch).getButton(DialogInterface.BUTTON_NEGATIVE));
        // Waits and idles so that any command sent would be recorded before the empty list is
        // checked.
        LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(300));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), watch.commands);

        // A fresh activity gives a new offer, and this time the positive button is pressed.
        click(openFirmwarePush(watch).getButton(DialogInterface.BUTTON_POSITIVE));
        idleUntil(() -> !watch.commands.isEmpty());
        assertEquals(List.of("fw-update"), watch.commands);
        // The updating toast follows the command.
        idleUntil(() -> RuntimeEnvironment.getApplication().getString(R.string.update_fw_updating)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.update_fw_updating),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWatchReadyForAnOtaUpdateOffersItAndFotaStartsIt() {
        Account account = seedAccount();
        Watch watch = seedWatch(account, "351000000002041", "Alice");
        // IsOtaReady in the status makes the settings screen offer FOTA as soon as it has loaded.
        watch.status.addProperty("IsOtaReady", true);
        WatchSettingsActivity settings = openSettings(account, "Alice");

        // After openSettings has waited out both reads, the offer is the latest dialog.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.fota_update_now_message),
                ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        click(offer.getButton(DialogInterface.BUTTON_POSITIVE));
        // The positive button queues the FOTA screen, and start() builds it before the test waits
        // for it to finish.
        FotaActivity fota = start(settings, FotaActivity.class);
        idleUntil(fota::isFinishing);
        // Exactly one ota-start command reached the backend.
        assertEquals(List.of("ota-start"), watch.commands);
    }
}
