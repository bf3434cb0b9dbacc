/*
 * Drives the app settings screen as a user reaches it. Each test seeds a backend account, lets the
 * base class sign in and tap a drawer item on the map, then builds AppSettingsActivity from the
 * intent the map started. Assertions read the screen's switches, spinner and toolbar alongside the
 * shared AppPreferencesManager, the stub backend's account records and the session manager, so a
 * test sees both what is shown and what the screen wrote. The delete and permission tests answer
 * dialogs through the latest-dialog shadow, so a dialog must already be showing before its buttons
 * or text are read.
 */
package com.ralsato.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.cosmo.missioncontrol.R.id;
import com.google.android.material.navigation.NavigationView;
import com.ralsato.R;
import com.ralsato.RalsaToApplication;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.model.AppLanguage;
import com.ralsato.stub.backend.Account;
import com.ralsato.ui.WelcomeActivity;
import com.ralsato.ui.map.MapActivity;
import com.ralsato.ui.settings.AppSettingsActivity;
import com.ralsato.ui.support.SupportActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** App settings from the drawer, deleting the account, the plans link. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest extends SettingsTestBase {

    /**
     * Preferences load after the activity is set up, and a failed load closes the screen instead
     * of filling it. The wait therefore ends on either the first switch being present or the
     * activity finishing; a condition on the view alone would never hold in the failure test.
     */
    private AppSettingsActivity openSettings(Account account) {
        Intent intent = openFromMap(account, R.id.navigation_item_settings);
        AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class, intent).setup().visible().get();
        idleUntil(() -> settings.findViewById(R.id.exits_and_entries) != null || settings.isFinishing());
        return settings;
    }

    /**
     * Casting to CompoundButton lets one helper read switches, checkboxes and radio buttons alike.
     * An id missing from the layout ends in a null pointer rather than a false result.
     */
    private static boolean checked(Activity settings, int viewId) {
        return ((CompoundButton) settings.findViewById(viewId)).isChecked();
    }

    @Test
    public void settingsShowTheAccountsPreferencesWithSaveHidden() {
        Account account = seedAccount();
        // Only batteryLow is set to false, so low_battery is the one switch expected unchecked,
        // while the exits-and-entries and lost-connection switches are expected on.
        account.preferences.addProperty("batteryLow", false);
        AppSettingsActivity settings = openSettings(account);

        assertTrue(checked(settings, R.id.exits_and_entries));
        assertTrue(checked(settings, R.id.lost_connection));
        assertFalse(checked(settings, R.id.low_battery));
        Spinner languages = settings.findViewById(R.id.language_spinner);
        // Exactly one language is offered, and it is the selected item.
        assertEquals(1, languages.getCount());
        assertEquals("English", ((AppLanguage) languages.getSelectedItem()).getDisplayName());
        AppPreferencesManager prefs = RalsaToApplication.getApplication().getAppPrefsManager();
        // Units and the 24-hour switch are compared with whatever AppPreferencesManager holds
        // rather than fixed values, because the screen reads them from there and not from the
        // seeded account.
        assertEquals(prefs.getUnits() == AppPreferencesManager.Units.imperial, checked(settings, R.id.imperial));
        assertEquals(prefs.isTime24HoursFormat(), checked(settings, R.id.twenty_four_hours_format));
        assertEquals("Version 3.4.1.734 (734)", ((TextView) settings.findViewById(R.id.ApplicationVersion)).getText().toString());
        Toolbar toolbar = settings.findViewById(id.toolbar);
        // Only visibility is checked; if the save item were missing from the menu this line would
        // fail with a null pointer, not a false assertion.
        assertFalse(toolbar.getMenu().findItem(R.id.action_save).isVisible());
    }

    @Test
    public void theDrawerListsTheMapsItemsAndOpensTheirScreens() {
        AppSettingsActivity settings = openSettings(seedAccount());
        NavigationView drawer = settings.findViewById(R.id.navigation_view);
        // The drawer's items become visible only after later main-thread work, so the menus are
        // compared only once the map item shows.
        idleUntil(() -> drawer.getMenu().findItem(R.id.navigation_item_map).isVisible());

        // The settings drawer must list the same items as the map's drawer, which the base class
        // left in the map field.
        assertEquals(drawerItems(map.get().findViewById(R.id.navigation_view)), drawerItems(drawer));
        // performIdentifierAction runs the item's handler as a tap would, and nextStarted passes
        // over permission-request intents to reach the support screen.
        drawer.getMenu().performIdentifierAction(R.id.navigation_item_support, 0);
        assertEquals(SupportActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
    }

    @Test
    public void preferencesThatFailToLoadToastAndClose() {
        Account account = seedAccount();
        // With preferences marked unavailable the stub backend fails the load; openSettings
        // returns as soon as the activity is finishing.
        account.preferencesUnavailable = true;
        AppSettingsActivity settings = openSettings(account);
        assertTrue(settings.isFinishing());
        assertEquals(settings.getString(R.string.toast_something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationSwitchWithPermissionIsWrittenAtOnce() {
        // With the location permissions granted up front, the tap writes the preference straight
        // away and no permission request is made.
        shadowOf(RalsaToApplication.getApplication()).grantPermissions(MapActivity.LOCATION_PERMISSIONS);
        AppSettingsActivity settings = openSettings(seedAccount());
        AppPreferencesManager prefs = RalsaToApplication.getApplication().getAppPrefsManager();
        boolean before = prefs.isShowMyLocationEnabled();

        tap(settings.findViewById(R.id.show_my_location));

        // Compared with the inverse of the value read before the tap, so the test holds whichever
        // way the preference starts.
        assertEquals(!before, prefs.isShowMyLocationEnabled());
    }

    @Test
    public void locationSwitchWithoutPermissionAsksAndIsTurnedBackOnRefusal() {
        PackageManager packageManager = RalsaToApplication.getApplication().getPackageManager();
        for (String permission : MapActivity.LOCATION_PERMISSIONS) {
            // Rationale is reported as allowed for each location permission while the switch is
            // tapped; flipping it to false afterwards is what makes the refusal below read as
            // permanent.
            shadowOf(packageManager).setShouldShowRequestPermissionRationale(permission, true);
        }
        AppSettingsActivity settings = openSettings(seedAccount());
        CompoundButton location = settings.findViewById(R.id.show_my_location);
        assertTrue(location.isEnabled());

        tap(location);
        // The shadow records the request instead of showing a system prompt, so the test answers
        // it itself by passing the same request code and permissions back to
        // onRequestPermissionsResult.
        ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        // Refused with "don't ask again": the switch goes back and a dialog says the permission is needed.
        for (String permission : MapActivity.LOCATION_PERMISSIONS) {
            shadowOf(packageManager).setShouldShowRequestPermissionRationale(permission, false);
        }
        // Two DENIED results are passed, matched to the requested permissions by position.
        settings.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // An always-true condition is used only to let the work posted by the result handler run
        // before the checks.
        idleUntil(() -> true);

        assertFalse(location.isChecked());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title is read through the appcompat alertTitle id because the dialog is an appcompat
        // AlertDialog.
        assertEquals(settings.getString(R.string.fragment_app_settings_perm_needed_title),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void confirmedDeleteUnregistersTheAccountAndShowsWelcome() {
        Account account = seedAccount();
        AppSettingsActivity settings = openSettings(account);

        // answerDelete taps delete, checks the confirmation text, then presses the positive
        // button.
        answerDelete(settings, DialogInterface.BUTTON_POSITIVE);
        Intent next = nextStarted(settings);

        // After confirming, three things must hold together: the backend no longer finds the
        // account, the session manager holds no session, and Welcome is the next screen.
        assertNull(backend.findAccount(account.email));
        assertNull(RalsaToApplication.getApplication().getSessionManager().current());
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void cancelledDeleteKeepsTheAccount() {
        Account account = seedAccount();
        AppSettingsActivity settings = openSettings(account);

        answerDelete(settings, DialogInterface.BUTTON_NEGATIVE);
        idleUntil(() -> true);

        // Cancelling leaves the backend account, the session and the open settings screen all in
        // place.
        assertNotNull(backend.findAccount(account.email));
        assertNotNull(RalsaToApplication.getApplication().getSessionManager().current());
        assertFalse(settings.isFinishing());
    }

    @Test
    public void plansOpenTheParentPortalInTheBrowser() {
        // No activity is built here: the intent the map started is itself the browser view, so its
        // action and data string are checked directly.
        Intent intent = openFromMap(seedAccount(), R.id.navigation_item_plans);

        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The expected URL is read from the map's resources, held in the map field by the base
        // class.
        assertEquals(map.get().getString(R.string.url_plans), intent.getDataString());
    }

    /**
     * getLatestDialog returns whatever dialog was shown last, so the message check first proves it
     * is the delete confirmation before any button is pressed.
     */
    private static void answerDelete(AppSettingsActivity settings, int button) {
        tap(settings.findViewById(R.id.delete_account));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.app_setting_delete_account_check),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(button).performClick();
    }
}
