/*
 * Tests the safe zone list and editor reached from the map drawer under Robolectric, against a
 * backend account whose safeZones list the tests seed and then inspect. openFromMap signs in,
 * follows the launcher to the map, invokes the drawer item and builds SafeZoneActivity from the
 * intent it started. It keeps both activity controllers in fields so later steps can stop, restart
 * and resume them to force reloads. Editor tests build AddSafeZoneActivity from the next started
 * intent, edit it, save or delete from the menu, then check the stored JSON, the toasts, and the
 * refreshed list and map.
 */
package com.ralsato.safezone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsato.AppTestBase;
import com.ralsato.R;
import com.ralsato.RalsaToApplication;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.safezonev2.SafeZoneV2;
import com.ralsato.stub.backend.Account;
import com.ralsato.stub.backend.Watch;
import com.ralsato.ui.MainActivity;
import com.ralsato.ui.map.MapActivity;
import com.ralsato.ui.map.MapPresenter;
import com.ralsato.ui.safezone.AddSafeZoneActivity;
import com.ralsato.ui.safezone.SafeZoneActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Safe zones from the map's drawer: the list, adding, editing and deleting a zone, and the messages on the way. */
@RunWith(RobolectricTestRunner.class)
public class SafeZoneJobsTest extends AppTestBase {

    /**
     * Kept across helpers because backToList and the map redraw check drive these same controllers
     * after the editor closes.
     */
    private ActivityController<MapActivity> map;
    private ActivityController<SafeZoneActivity> list;

    /** Zone 1 of the account as the stand-in keeps it: one watch, silent on weekdays 08:00-16:30. */
    private static void seedZone(Account account, Watch watch, String name) {
        // The one device entry names the given watch by its id as a string; the edit test checks
        // that the weekday list and start time survive a save.
        JsonObject zone = JsonParser.parseString("{\"name\": \"" + name + "\", \"enabled\": true, \"latitude\": \"48.85\","
                + " \"longitude\": \"2.35\", \"radius\": 300.0, \"devices\": [{\"deviceId\": \"" + watch.id + "\","
                + " \"enable\": true, \"silent\": true, \"date\": \"2026-12-01\", \"silentStartTime\": \"08:00\","
                + " \"silentEndTime\": \"16:30\", \"silentDays\": [1, 2, 3, 4, 5]}]}").getAsJsonObject();
        // The edit test expects id 1 after saving, so a save must update this entry rather than
        // add one.
        zone.addProperty("id", 1);
        account.safeZones.add(zone);
    }

    /** Signs in, lets the launcher open the map and taps the drawer's safe zones. */
    private SafeZoneActivity openFromMap(Account account) {
        signIn(account);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first intent the launcher starts is taken as the map's, whatever its target.
        map = Robolectric.buildActivity(MapActivity.class, nextStarted(main)).setup();
        NavigationView drawer = map.get().findViewById(R.id.navigation_view);
        // The item is invoked only once visible, since the drawer shows it only for a user with a
        // watch of their own; invoking it earlier would start nothing and nextStarted would wait.
        idleUntil(() -> drawer.getMenu().findItem(R.id.navigation_item_safe_zones).isVisible());
        drawer.getMenu().performIdentifierAction(R.id.navigation_item_safe_zones, 0);
        Intent toZones = nextStarted(map.get());
        // The map is stopped as it would be behind the list; a later test restarts and resumes it
        // to make it reload.
        map.pause().stop();
        list = Robolectric.buildActivity(SafeZoneActivity.class, toZones).setup();
        return list.get();
    }

    private static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the first non-null intent, with no check of
        // its target.
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A user's tap; the next one comes after what it posted has run (ButterKnife debounces taps). */
    private static void tap(View view) {
        view.performClick();
        // Idling runs whatever the click posted, so the next tap is not swallowed by the debounce
        // and any dialog it opens is already showing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView zones(Activity activity) {
        return activity.findViewById(R.id.safe_zone_list);
    }

    private static String rowText(ListView listView, int position, int id) {
        // Asks the adapter for a fresh row view instead of reading the ListView's children, so the
        // check does not depend on layout having placed rows.
        return ((TextView) listView.getAdapter().getView(position, null, listView).findViewById(id)).getText().toString();
    }

    private static AddSafeZoneActivity openEditor(Activity from) {
        AddSafeZoneActivity editor = Robolectric.buildActivity(AddSafeZoneActivity.class, nextStarted(from)).setup().get();
        ViewGroup watches = editor.findViewById(R.id.safe_zone_container);
        // The editor's watch rows arrive asynchronously; waiting for at least one means the
        // devices are loaded before the test edits and saves.
        idleUntil(() -> watches.getChildCount() > 0);
        return editor;
    }

    /** The account's watch with the zone "School", opened from the list in the editor. */
    private AddSafeZoneActivity openSeededZone(Account account, String imei) {
        seedZone(account, backend.addWatch(account, imei, "Sam", 8), "School");
        SafeZoneActivity screen = openFromMap(account);
        ListView listView = zones(screen);
        idleUntil(() -> listView.getAdapter().getCount() == 1);
        // Clicking row 0 (position 0, id 0) starts the editor for the single seeded zone.
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        return openEditor(screen);
    }

    /** The list from the stand-in again, as when the user comes back to it. */
    private void backToList() {
        // Stopping and restarting the list makes it fetch zones again on resume; the tests rely on
        // that to see an added zone or an emptied list.
        list.pause().stop().restart().resume();
    }

    @Test
    public void listShowsEachZoneWithItsWatchesAndLearnMore() {
        Account account = seedAccount();
        Watch watch = backend.addWatch(account, "351000000000071", "Sam", 8);
        seedZone(account, watch, "School");

        SafeZoneActivity screen = openFromMap(account);
        ListView listView = zones(screen);
        idleUntil(() -> listView.getAdapter().getCount() == 1);
        assertEquals("School", rowText(listView, 0, R.id.safe_zone_name));
        assertEquals("Sam", rowText(listView, 0, R.id.safe_zone_devices));
        // The add button shows because the account owns a watch that is not a guest watch.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button_add).getVisibility());

        tap(screen.findViewById(R.id.TextviewLearnMore));
        // Learn more opens an AlertDialog whose message is the saving confirmation text; its
        // positive button only closes it.
        Dialog learnMore = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.safezone_confirm_saving_message),
                ((TextView) learnMore.findViewById(android.R.id.message)).getText().toString());
        tap(((AlertDialog) learnMore).getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(learnMore.isShowing());
    }

    @Test
    public void addedZoneIsStoredAndListAndMapDrawIt() throws Exception {
        Account account = seedAccount();
        Watch watch = backend.addWatch(account, "351000000000072", "Sam", 8);
        SafeZoneActivity screen = openFromMap(account);
        // safe_zone_infos turning visible marks the end of the list load, so the add tap below
        // does not race it.
        idleUntil(() -> screen.findViewById(R.id.safe_zone_infos).getVisibility() == View.VISIBLE);

        tap(screen.findViewById(R.id.button_add));
        AddSafeZoneActivity editor = openEditor(screen);
        // A new zone opens with its delete button hidden.
        assertEquals(View.GONE, editor.findViewById(R.id.safe_zone_delete).getVisibility());
        ((TextView) editor.findViewById(R.id.safe_zone_name)).setText("Home");
        SeekBar radius = editor.findViewById(R.id.safe_zone_radius);
        // Progress 400 must show and store a 500 m radius, as the label check and the stored
        // radius below assert.
        shadowOf(radius).getOnSeekBarChangeListener().onProgressChanged(radius, 400, true);
        assertEquals("Radius: 500 m", ((TextView) editor.findViewById(R.id.safe_zone_radius_label)).getText().toString());
        shadowOf(editor).clickMenuItem(R.id.action_save);
        // Saving completes asynchronously; the editor finishes only once the backend has answered.
        idleUntil(editor::isFinishing);

        assertEquals(1, account.safeZones.size());
        JsonObject stored = account.safeZones.get(0);
        assertEquals("Home", stored.get("name").getAsString());
        assertEquals(500.0, stored.get("radius").getAsDouble(), 0);
        assertTrue(stored.get("enabled").getAsBoolean());
        JsonObject entry = stored.getAsJsonArray("devices").get(0).getAsJsonObject();
        assertEquals(String.valueOf(watch.id), entry.get("deviceId").getAsString());
        assertTrue(entry.get("enable").getAsBoolean());
        AppPreferencesManager prefs = RalsaToApplication.getApplication().getAppPrefsManager();
        // Saving raises the refresh flag that the map clears once it has redrawn its zones.
        assertTrue(prefs.isRefreshSafezoneList());

        backToList();
        idleUntil(() -> zones(screen).getAdapter().getCount() == 1);
        assertEquals("Home", rowText(zones(screen), 0, R.id.safe_zone_name));

        List<String> drawn = new ArrayList<>();
        // The recorder replaces the presenter before restart, so the redraw on resume goes through
        // it.
        recordSafeZones(map.get(), drawn);
        map.restart().resume();
        idleUntil(() -> drawn.contains("Home") && !prefs.isRefreshSafezoneList());
        // Comparing as a set lets the zone be drawn more than once but allows no other name.
        assertEquals(Collections.singleton("Home"), new HashSet<>(drawn));
    }

    /** Play services draw no map here: a presenter that notes the zones the map draws takes its calls. */
    private static void recordSafeZones(MapActivity activity, List<String> drawn) throws Exception {
        // Each call on the proxy records addSafeZone's zone name; methods returning boolean get
        // false, those returning Map get an empty map, and the rest get null.
        MapPresenter recorder = (MapPresenter) Proxy.newProxyInstance(MapPresenter.class.getClassLoader(),
                new Class<?>[]{MapPresenter.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addSafeZone")) {
                        drawn.add(((SafeZoneV2) args[0]).getName());
                    }
                    if (method.getReturnType() == boolean.class) {
                        return false;
                    }
                    return method.getReturnType() == java.util.Map.class ? Collections.emptyMap() : null;
                });
        // Writes the private mapPresenter field by reflection; renaming that field makes
        // getDeclaredField throw.
        Field field = MapActivity.class.getDeclaredField("mapPresenter");
        field.setAccessible(true);
        field.set(activity, recorder);
    }

    /** The platform geocoder knows one address here (each Geocoder Robolectric makes starts empty). */
    @Implements(Geocoder.class)
    public static class RivoliGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            // Any other query yields no address, which the editor reports with a toast.
            if (!name.equals("1 rue de Rivoli")) {
                return Collections.emptyList();
            }
            Address address = new Address(Locale.FRANCE);
            address.setAddressLine(0, "1 Rue de Rivoli, Paris");
            // These coordinates are what the saved zone must store as its centre.
            address.setLatitude(48.86);
            address.setLongitude(2.34);
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = RivoliGeocoder.class)
    public void searchedAddressBecomesTheZoneCentreAndAnUnknownOneIsToasted() {
        Account account = seedAccount();
        backend.addWatch(account, "351000000000077", "Sam", 8);
        SafeZoneActivity screen = openFromMap(account);
        idleUntil(() -> screen.findViewById(R.id.safe_zone_infos).getVisibility() == View.VISIBLE);
        tap(screen.findViewById(R.id.button_add));
        AddSafeZoneActivity editor = openEditor(screen);
        ((TextView) editor.findViewById(R.id.safe_zone_name)).setText("Home");
        TextView address = editor.findViewById(R.id.auto_complete_textview);

        address.setText("nowhere at all");
        // Sends the text as the keyboard's search key would.
        address.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> "No address found.".equals(ShadowToast.getTextOfLatestToast()));

        address.setText("1 rue de Rivoli");
        address.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A hit replaces the typed text with the address line; waiting for it means the centre has
        // moved before saving.
        idleUntil(() -> "1 Rue de Rivoli, Paris".equals(address.getText().toString()));
        shadowOf(editor).clickMenuItem(R.id.action_save);
        idleUntil(editor::isFinishing);
        JsonObject stored = account.safeZones.get(0);
        // getAsDouble reads the value whether it is stored as a number or as a numeric string, as
        // in the seeded zone.
        assertEquals(48.86, stored.get("latitude").getAsDouble(), 1e-9);
        assertEquals(2.34, stored.get("longitude").getAsDouble(), 1e-9);
    }

    @Test
    public void editedZoneKeepsItsSilentScheduleOnTheStandIn() {
        Account account = seedAccount();
        AddSafeZoneActivity editor = openSeededZone(account, "351000000000073");
        TextView name = editor.findViewById(R.id.safe_zone_name);
        assertEquals("School", name.getText().toString());
        // Closing the quick tip and toggling satellite view are checked only for their own view
        // state.
        tap(editor.findViewById(R.id.quicktip_cancel));
        assertEquals(View.GONE, editor.findViewById(R.id.quicktip).getVisibility());
        tap(editor.findViewById(R.id.button_satellite_view));
        assertTrue(editor.findViewById(R.id.button_satellite_view).isSelected());
        name.setText("Big school");
        ((SwitchCompat) editor.findViewById(R.id.safe_zone_active)).setChecked(false);
        shadowOf(editor).clickMenuItem(R.id.action_save);
        idleUntil(editor::isFinishing);

        JsonObject stored = account.safeZones.get(0);
        // The unchanged id shows the zone was updated in place; the untouched radius and silent
        // schedule must come back exactly as seeded.
        assertEquals(1, stored.get("id").getAsInt());
        assertEquals("Big school", stored.get("name").getAsString());
        assertFalse(stored.get("enabled").getAsBoolean());
        assertEquals(300.0, stored.get("radius").getAsDouble(), 0);
        JsonObject entry = stored.getAsJsonArray("devices").get(0).getAsJsonObject();
        assertEquals(JsonParser.parseString("[1,2,3,4,5]"), entry.getAsJsonArray("silentDays"));
        assertEquals("08:00", entry.get("silentStartTime").getAsString());
    }

    @Test
    public void deletedZoneLeavesTheStandInWithItsNameInTheMessage() {
        Account account = seedAccount();
        AddSafeZoneActivity editor = openSeededZone(account, "351000000000074");
        // Captured before the delete so the same list screen can be reloaded afterwards through
        // backToList.
        SafeZoneActivity screen = list.get();
        tap(editor.findViewById(R.id.safe_zone_delete));
        // Delete asks for confirmation first; the zone is removed only after the positive button.
        confirm();
        idleUntil(editor::isFinishing);

        assertTrue(account.safeZones.isEmpty());
        // The success toast names the deleted zone.
        assertEquals("Safe zone School deleted.", ShadowToast.getTextOfLatestToast());
        backToList();
        idleUntil(() -> screen.findViewById(R.id.safe_zone_infos).getVisibility() == View.VISIBLE);
        // After the reload finishes, the list has no rows.
        assertEquals(0, zones(screen).getAdapter().getCount());
    }

    private static void confirm() {
        // Takes the most recently shown dialog, so it relies on the confirmation being the latest
        // one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void saveAndDeleteOfAZoneGoneFromTheStandInShowTheirErrors() {
        Account account = seedAccount();
        AddSafeZoneActivity editor = openSeededZone(account, "351000000000075");
        // Deleted meanwhile, e.g. from the other parent's phone.
        account.safeZones.clear();

        // Saving a zone the backend no longer holds fails with the generic error toast.
        shadowOf(editor).clickMenuItem(R.id.action_save);
        String failedSave = editor.getString(R.string.toast_something_went_wrong);
        idleUntil(() -> failedSave.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(failedSave, ShadowToast.getTextOfLatestToast());

        tap(editor.findViewById(R.id.safe_zone_delete));
        confirm();
        // A failed delete shows its own message and leaves the editor open, with the account still
        // empty.
        String failedDelete = editor.getString(R.string.safe_zone_delete_failed);
        idleUntil(() -> failedDelete.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(failedDelete, ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertTrue(account.safeZones.isEmpty());
    }

    /**
     * The drawer hides safe zones from a user with no watch of their own, so these start where the drawer's
     * intent leads.
     */
    @Test
    public void withoutOwnWatchTheAddButtonIsHiddenWithTheReason() {
        // An account with no watch: the empty view explains that a device must be added, and the
        // add button is gone.
        Account none = seedAccount();
        signIn(none);
        // Built from a plain intent, since the drawer would not offer the item to this user.
        SafeZoneActivity screen = Robolectric.buildActivity(SafeZoneActivity.class,
                new Intent(RalsaToApplication.getApplication(), SafeZoneActivity.class)).setup().get();
        TextView empty = screen.findViewById(R.id.empty);
        String noWatch = screen.getString(R.string.you_must_add_device);
        idleUntil(() -> noWatch.contentEquals(empty.getText()));
        assertTrue(empty.isShown());
        assertEquals(View.GONE, screen.findViewById(R.id.button_add).getVisibility());

        Account guest = seedAccount();
        // A watch marked as guest does not count as the user's own; the screen shows the guest
        // text and also hides the add button.
        backend.addWatch(guest, "351000000000076", "Sam", 8).guest = true;
        signIn(guest);
        SafeZoneActivity guestScreen = Robolectric.buildActivity(SafeZoneActivity.class,
                new Intent(RalsaToApplication.getApplication(), SafeZoneActivity.class)).setup().get();
        TextView guestEmpty = guestScreen.findViewById(R.id.empty);
        String guestText = guestScreen.getString(R.string.guest_safezone);
        idleUntil(() -> guestText.contentEquals(guestEmpty.getText()));
        assertEquals(View.GONE, guestScreen.findViewById(R.id.button_add).getVisibility());
    }
}
