/*
 * Drives MapActivity under Robolectric for a signed-in account whose watches the StubBackend
 * serves. The static helpers are shared with FamilyViewTest and PairWatchTest: seedReportingWatch
 * gives a watch a recent fix, openMap reaches the map from MainActivity and refuses its permission
 * prompts, and openMapOnChild then selects one child. click, text, header and state drive or read
 * the screen. Backend traffic is checked by counting backend.log() lines, which start with method
 * and path followed by a space. recordPresenterCalls swaps the map's presenter for a recording
 * proxy so drawing can be checked without a real map.
 */
package com.ralsato.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsato.AppTestBase;
import com.ralsato.R;
import com.ralsato.RalsaToApplication;
import com.ralsato.framework.model.Device;
import com.ralsato.service.MapService;
import com.ralsato.stub.backend.Account;
import com.ralsato.stub.backend.Watch;
import com.ralsato.ui.MainActivity;
import com.ralsato.ui.map.MapActivity;
import com.ralsato.ui.map.MapPresenter;
import com.ralsato.ui.map.MapViewModel;
import com.ralsato.ui.map.State;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** The map home from the start with a session: the card, the header, refresh, live tracking, call and messages. */
@RunWith(RobolectricTestRunner.class)
public class MapHomeTest extends AppTestBase {

    /** A watch that has reported a fix 5 minutes ago, battery 80 %. */
    static Watch seedReportingWatch(Account account, String imei, String name) {
        // Each call builds a watch with the same gsmNumber, position and 80 % battery, so the
        // call, message and contact tests all expect that one number.
        Watch watch = backend.addWatch(account, imei, name, 8);
        watch.gsmNumber = "+15145550101";
        watch.status.addProperty("IsInitialized", true);
        watch.status.addProperty("IsValid", true);
        watch.status.addProperty("Latitude", 45.5);
        watch.status.addProperty("Longitude", -73.56);
        watch.status.addProperty("BatteryLevel", 80);
        // GPSDate is set 5 minutes before now, which the card later shows as "5 min ago".
        watch.status.addProperty("GPSDate", iso(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(5)));
        return watch;
    }

    static String iso(long millis) {
        // The pattern writes a literal Z, so the zone is forced to UTC for the text to be correct;
        // Locale.US keeps the digits ASCII whatever the default locale is.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(millis);
    }

    /** Signs in, starts the launcher screen and opens the map it starts, once the watches are loaded. */
    static MapActivity openMap(Account account) {
        signIn(account);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // peek rather than get, so the intent stays queued until the next line takes it.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        // For a session with watches MainActivity must choose the map; any other screen fails
        // here.
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
        MapActivity map = Robolectric.buildActivity(MapActivity.class, next).setup().visible().get();
        // Each watch gets one header circle, so waiting for all of them means the device list has
        // loaded.
        idleUntil(() -> header(map).getChildCount() == account.watches.size());
        // At start no child is selected; the user refuses the permission prompts the map opened.
        Intent prompt;
        // peekNextStartedActivity does not remove the intent, so the loop relies on
        // answerPermissionPrompt taking each prompt off the queue; a prompt left there would be
        // seen forever. Robolectric starts permission requests as activities carrying
        // REQUEST_PERMISSIONS_NAMES.
        while ((prompt = shadowOf(map).peekNextStartedActivity()) != null) {
            answerPermissionPrompt(map, prompt.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"),
                    PackageManager.PERMISSION_DENIED);
        }
        return map;
    }

    /** The header circle of the child with this name. */
    static View headerEntry(MapActivity map, String name) {
        ViewGroup header = header(map);
        for (int i = 0; i < header.getChildCount(); i++) {
            // Each circle's tag is the Device it shows; the match is on first name only, so the
            // first child with that name wins.
            if (name.equals(((Device) header.getChildAt(i).getTag()).getFirstName())) {
                return header.getChildAt(i);
            }
        }
        // An AssertionError turns a missing child into a plain test failure rather than a
        // NullPointerException later.
        throw new AssertionError("No header entry for " + name);
    }

    /** Opens the map and taps the child's header circle, which selects it (and refreshes it). */
    static MapActivity openMapOnChild(Account account, String name) {
        MapActivity map = openMap(account);
        // Selecting a child fetches its settings; the count taken before the click tells when the
        // new GET has been logged.
        long settingsReads = settingsReads();
        click(headerEntry(map, name));
        idleUntil(() -> settingsReads() > settingsReads);
        // The selection also starts the refresh MapService and opens the updating dialog; both are
        // taken off here so the calling test starts from a quiet screen and sees only what it
        // starts itself.
        shadowOf(map).getNextStartedService();
        ShadowDialog.getLatestDialog().dismiss();
        return map;
    }

    private static long settingsReads() {
        // The space after /settings matches only that exact path, as log entries continue with a
        // space before the token.
        return backend.log().stream().filter(line -> line.startsWith("GET /v2/device/") && line.contains("/settings ")).count();
    }

    static androidx.appcompat.app.AlertDialog latestDialog() {
        return (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    static ViewGroup header(MapActivity map) {
        return map.findViewById(R.id.childs_container);
    }

    static String text(MapActivity map, int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    /** Clicks as a user does: ButterKnife's listeners take one click per main-looper turn. */
    static void click(View view) {
        // The idle before lets the previous click's reset run so this click is not swallowed; the
        // idle after runs what the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static State state(MapActivity map) {
        // A ViewModelProvider owned by the activity returns the instance the activity already
        // uses, so this reads the live location update state of the selected device.
        return new ViewModelProvider(map).get(MapViewModel.class).getSelectedDeviceLocationUpdateState().getValue();
    }

    /** Play services draw no map here: a recording presenter takes the map's calls instead. */
    static List<String> recordPresenterCalls(MapActivity map) throws Exception {
        List<String> calls = new ArrayList<>();
        MapPresenter recorder = (MapPresenter) Proxy.newProxyInstance(MapPresenter.class.getClassLoader(),
                new Class<?>[]{MapPresenter.class}, (proxy, method, args) -> {
                    // Each call is logged by method name, plus the first name when the first
                    // argument is a Device: addOrUpdateDevice with Alice's device logs
                    // "addOrUpdateDevice Alice".
                    calls.add(method.getName() + (args != null && args[0] instanceof Device ? " " + ((Device) args[0]).getFirstName() : ""));
                    // A null returned for a boolean method would fail when unboxed, so false is
                    // given; Map results get an empty map and everything else null.
                    if (method.getReturnType() == boolean.class) {
                        return false;
                    }
                    return method.getReturnType() == java.util.Map.class ? Collections.emptyMap() : null;
                });
        // mapPresenter is private, so reflection replaces it; calls made before this point are not
        // recorded.
        Field field = MapActivity.class.getDeclaredField("mapPresenter");
        field.setAccessible(true);
        field.set(map, recorder);
        return calls;
    }

    private static long refreshCalls(Watch watch) {
        // The space after the id keeps id 1 from also matching /refresh/12.
        return backend.log().stream().filter(line -> line.startsWith("POST /v2/map/refresh/" + watch.id + " ")).count();
    }

    /** The platform geocoder answers one address here (each Geocoder Robolectric makes starts empty). */
    @Implements(Geocoder.class)
    public static class MontrealGeocoder {
        @Implementation
        protected void getFromLocation(double latitude, double longitude, int max, Geocoder.GeocodeListener listener) {
            Address address = new Address(Locale.US);
            address.setFeatureName("12");
            address.setThoroughfare("Main St");
            address.setLocality("Montreal");
            listener.onGeocode(Collections.singletonList(address));
        }
    }

    @Test
    @Config(shadows = MontrealGeocoder.class)
    public void mapHomeShowsTheCardAndDrawsChildrenThroughThePresenter() throws Exception {
        Account account = seedAccount();
        seedReportingWatch(account, "351000000000011", "Alice");
        seedReportingWatch(account, "351000000000012", "Bob");
        // Three unread events on the backend feed the badge checked at the end of the test.
        account.unreadEvents = 3;

        MapActivity map = openMap(account);

        // One child from its header circle: its card shows battery, time since the fix and address.
        click(headerEntry(map, "Alice"));
        assertEquals("Alice's watch", text(map, R.id.childName));
        assertEquals("80%", text(map, R.id.device_batteryLevel));
        assertEquals("5 min ago", text(map, R.id.device_gps_date));
        // The address arrives only after the geocoder answers, so it is awaited; the card joins
        // feature name and thoroughfare into "12 Main St".
        idleUntil(() -> "12 Main St".equals(text(map, R.id.device_address)));
        assertEquals("Montreal", text(map, R.id.device_city));

        // All children, centring and satellite go to the map presenter.
        List<String> calls = recordPresenterCalls(map);
        // Recording starts after Alice was selected, so only the calls from this button onward are
        // seen.
        click(map.findViewById(R.id.button_map_childs));
        assertTrue(calls.contains("addOrUpdateDevice Alice") && calls.contains("addOrUpdateDevice Bob"));
        assertTrue(calls.contains("zoomToEveryone"));
        // Cleared so the centre button is checked alone: it must make exactly one call,
        // zoomToEveryone.
        calls.clear();
        click(map.findViewById(R.id.button_center_map));
        assertEquals(Collections.singletonList("zoomToEveryone"), calls);
        click(map.findViewById(R.id.button_satellite_view));
        assertTrue(calls.contains("turnOnSatellite"));
        // The satellite button keeps its selected state as the visible mark of the toggle.
        assertTrue(map.findViewById(R.id.button_satellite_view).isSelected());

        // Back to one child: only that child's marker stays.
        calls.clear();
        click(headerEntry(map, "Bob"));
        assertEquals("Bob's watch", text(map, R.id.childName));
        assertTrue(calls.contains("hideDevice Alice") && calls.contains("showDevice Bob") && calls.contains("zoomToDevice Bob"));

        // The unread badge shows the stand-in's event count.
        idleUntil(() -> RalsaToApplication.getApplication().getAppPrefsManager().getLastNotificationsCounter() == 3);
        map.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        TextView badge = map.findViewById(R.id.counter_badge);
        assertEquals("3", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void showMyLocationWithoutLocationPermissionAsksForIt() {
        Account account = seedAccount();
        seedReportingWatch(account, "351000000000021", "Alice");
        // Showing the user's own position is on by default; the map asks for location when it draws.
        MapActivity map = openMap(account);

        // openMap refused this prompt, but the last request stays recorded: code 101 asks for fine
        // location.
        assertEquals(101, shadowOf(map).getLastRequestedPermission().requestCode);
        assertTrue(List.of(shadowOf(map).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void refreshFromTheHeaderRunsThenFindsTheWatch() {
        Account account = seedAccount();
        Watch watch = seedReportingWatch(account, "351000000000031", "Alice");
        MapActivity map = openMap(account);

        click(headerEntry(map, "Alice"));
        // Running is the state while the watch is being asked for a new fix.
        idleUntil(() -> state(map) == State.Running.INSTANCE);
        assertEquals(State.Running.INSTANCE, state(map));
        // The dialog that tells the user the watch is being asked.
        assertEquals(map.getString(R.string.refresh_location_updating),
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());

        // The card asked MapService; run it as the system would.
        Intent service = shadowOf(map).getNextStartedService();
        assertEquals(MapService.ACTION_START_REFRESH, service.getAction());
        // startCommand(0, 1) passes no flags and start id 1, as for a first start by the system.
        Robolectric.buildService(MapService.class, service).create().startCommand(0, 1);
        idleUntil(() -> refreshCalls(watch) == 1);
        assertEquals(1, refreshCalls(watch));

        // The watch reports a new fix: the backend keeps it and the silent push broadcasts it.
        String now = iso(System.currentTimeMillis());
        // The three status fields change in one block synchronized on backend, so code that locks
        // backend sees all three new values together.
        synchronized (backend) {
            watch.status.addProperty("Latitude", 45.51);
            watch.status.addProperty("BatteryLevel", 70);
            watch.status.addProperty("GPSDate", now);
        }
        // The extras repeat the new fix: id as an int, position and time as strings, battery as an
        // int.
        Intent fix = new Intent(MapActivity.ACTION_SILENT_LOCATION)
                .putExtra("deviceId", watch.id).putExtra("latitude", "45.51").putExtra("longitude", "-73.56")
                .putExtra("timeStamp", now).putExtra("batteryLevel", 70);
        LocalBroadcastManager.getInstance(map).sendBroadcast(fix);
        idleUntil(() -> state(map) == State.Found.INSTANCE);
        // Found shows the found text and the new battery level on the card.
        assertEquals(map.getString(R.string.location_found), text(map, R.id.tv_location_status));
        assertEquals("70%", text(map, R.id.device_batteryLevel));

        // Advancing the main looper clock 9 seconds lets the timed change from Found to Clear run;
        // Clear hides the status bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        idleUntil(() -> state(map) == State.Clear.INSTANCE);
        assertEquals(View.GONE, map.findViewById(R.id.layout_location_status).getVisibility());
    }

    @Test
    public void aShutDownWatchIsNotRefreshed() {
        Account account = seedAccount();
        Watch watch = seedReportingWatch(account, "351000000000041", "Alice");
        // With IsShutdown set, selecting the watch must not start a refresh.
        watch.status.addProperty("IsShutdown", true);
        MapActivity map = openMap(account);

        click(headerEntry(map, "Alice"));

        // No wait is needed: with nothing started, the state is already Clear right after the
        // click.
        assertEquals(State.Clear.INSTANCE, state(map));
        assertNull(shadowOf(map).getNextStartedService());
        assertEquals(0, refreshCalls(watch));
    }

    @Test
    public void liveTrackingIsSwitchedOnAfterConfirmationOnly() {
        Account account = seedAccount();
        Watch watch = seedReportingWatch(account, "351000000000051", "Alice");
        MapActivity map = openMapOnChild(account, "Alice");
        // Live tracking is a setting on the watch, so it is checked through settings PUTs and the
        // backend's stored settings.
        View startTracking = map.findViewById(R.id.button_four);

        // Cancelling the confirmation sends nothing.
        click(startTracking);
        // android.app.AlertDialog.BUTTON_NEGATIVE is the DialogInterface constant, so it names the
        // same button on the androidx dialog.
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The prefix has no trailing space, so any PUT to this watch's settings counts.
        assertFalse(backend.log().stream().anyMatch(line -> line.startsWith("PUT /v2/device/" + watch.id + "/settings")));

        click(startTracking);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming stores activeTrackingEnabled as true in the watch's settings on the backend.
        idleUntil(() -> watch.settings.has("activeTrackingEnabled"));
        assertTrue(watch.settings.get("activeTrackingEnabled").getAsBoolean());
    }

    @Test
    public void callingTheWatchNeedsCallPermission() {
        // Robolectric reports the telephony feature as present for this test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        Account account = seedAccount();
        seedReportingWatch(account, "351000000000061", "Alice");
        MapActivity map = openMapOnChild(account, "Alice");
        String[] callPhone = {Manifest.permission.CALL_PHONE};

        // Refused: no call.
        click(map.findViewById(R.id.button_one));
        // Code 103 asks for CALL_PHONE; refused, the map starts no activity.
        assertEquals(103, shadowOf(map).getLastRequestedPermission().requestCode);
        answerPermissionPrompt(map, callPhone, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(map).getNextStartedActivity());

        click(map.findViewById(R.id.button_one));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        answerPermissionPrompt(map, callPhone, PackageManager.PERMISSION_GRANTED);
        // Once granted, the map dials the watch's gsmNumber directly with ACTION_CALL.
        Intent call = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+15145550101", call.getDataString());
    }

    @Test
    public void messagesAndTheAppStoreLinkLeaveTheAppForTheWatch() {
        Account account = seedAccount();
        Watch watch = seedReportingWatch(account, "351000000000071", "Alice");
        // With this hardwareVersion the message button sends an SMS to the watch; with the default
        // one, as in the next test, it opens the chat screen.
        watch.hardwareVersion = "JT5_A1";
        MapActivity map = openMapOnChild(account, "Alice");

        // A watch with native messaging gets a text message.
        click(map.findViewById(R.id.button_two));
        Intent sms = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+15145550101", sms.getDataString());

        click(map.findViewById(R.id.button_three));
        Intent store = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is the url_cosmo_store_imei string with the watch's imei appended.
        assertEquals(map.getString(R.string.url_cosmo_store_imei) + watch.imei, store.getDataString());
    }

    @Test
    public void aWatchWithoutNativeMessagingOpensTheChatScreen() {
        Account account = seedAccount();
        Watch watch = seedReportingWatch(account, "351000000000081", "Alice");
        MapActivity map = openMapOnChild(account, "Alice");

        click(map.findViewById(R.id.button_two));

        Intent chat = shadowOf(map).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals("com.ralsato.ui.tokk.TokkMessageActivity", chat.getComponent().getClassName());
        // The chat screen is told the watch through the DeviceId extra; the default of -1 makes a
        // missing extra fail the check.
        assertEquals(watch.id, chat.getIntExtra("DeviceId", -1));
    }
}
