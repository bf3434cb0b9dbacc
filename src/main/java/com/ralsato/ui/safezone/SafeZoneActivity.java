/*
 * Shows a device's safe zones: it reads the device from its intent, hands it to SafeZoneFragment,
 * and launches AddSafeZoneActivity to add or edit a zone. For the fragment, it switches between a
 * loading mask and the fragment container. It also runs logout once the confirmation dialog
 * reports a confirm. Logout clears local device, session and notification state first, fires the
 * server logout without waiting for it, and restarts the app at the welcome screen.
 */
package com.ralsato.ui.safezone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.manager.SessionManager;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.safezonev2.SafeZoneV2;
import com.ralsato.framework.service.AccountService;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.ui.SingleFragmentActivity;
import com.ralsato.ui.WelcomeActivity;
import com.ralsato.ui.map.AppNotificationsView;
import com.ralsato.ui.map.LogoutConfirmationDialogFragment;

import java.util.ArrayList;
import java.util.Collection;

import timber.log.Timber;

public class SafeZoneActivity extends SingleFragmentActivity
        implements SafeZoneFragment.Callback, LogoutConfirmationDialogFragment.Callbacks {

    /**
     * Prefixed with the class name so the key cannot clash with extras from other components.
     */
    public static final String EXTRA_DEVICE = SafeZoneActivity.class.getName() + ".theDevice";

    /**
     * All four helpers are taken from application-wide objects in the constructor, before any
     * lifecycle callback.
     */
    private SessionManager sessionManager;
    private Device theDevice;
    private AccountService accountService;
    private DeviceService deviceService;
    private AppNotificationsView mAppNotificationsView;
    private AppPreferencesManager preferencesManager;

    public SafeZoneActivity() {
        sessionManager = RalsaToApplication.getApplication().getSessionManager();
        accountService = RalsaToApplication.getServiceComponent().getAccountService();
        deviceService = RalsaToApplication.getServiceComponent().getDeviceService();
        preferencesManager = RalsaToApplication.getApplication().getAppPrefsManager();
    }

    @Override
    protected int getLayoutId()
    {
        // This layout must contain both loading_mask and fragment_container, because loading() and
        // ready() look them up by id.
        return R.layout.activity_async_fragment;
    }

    @Override
    protected Fragment createFragment() {
        return SafeZoneFragment.newInstance(theDevice);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so theDevice is already set if fragment creation happens
        // during that call; a missing extra leaves it null.
        theDevice = (Device) getIntent().getSerializableExtra(EXTRA_DEVICE);
        super.onCreate(savedInstanceState);

        mAppNotificationsView = new AppNotificationsView(this, preferencesManager.getCurrentEndpointServer());
    }

    /**
     * No single-zone extra is added, so AddSafeZoneActivity creates a new zone; the list is passed
     * so the new screen receives the existing zones.
     */
    public void addSafeZone(ArrayList<SafeZoneV2> safeZones) {
        Intent addSafeZoneIntent = new Intent(this, AddSafeZoneActivity.class);
        addSafeZoneIntent.putExtra(AddSafeZoneActivity.ARG_SAFE_ZONES, safeZones);
        startActivity(addSafeZoneIntent);
    }

    /**
     * Passing both extras makes AddSafeZoneActivity edit this zone instead of creating one.
     */
    public void editSafeZone(SafeZoneV2 safeZone, ArrayList<SafeZoneV2> safeZones) {
        Intent editSafeZoneIntent = new Intent(this, AddSafeZoneActivity.class);
        editSafeZoneIntent.putExtra(AddSafeZoneActivity.ARG_SAFE_ZONE, safeZone);
        editSafeZoneIntent.putExtra(AddSafeZoneActivity.ARG_SAFE_ZONES, safeZones);
        startActivity(editSafeZoneIntent);
    }

    /**
     * Hides the container with GONE, not INVISIBLE, so it takes no layout space while the mask
     * shows; ready() is the exact inverse.
     */
    public void loading() {
        View loadingView = findViewById(R.id.loading_mask);
        View fragmentContainer = findViewById(R.id.fragment_container);
        loadingView.setVisibility(View.VISIBLE);
        fragmentContainer.setVisibility(View.GONE);
    }

    public void ready() {
        View loadingView = findViewById(R.id.loading_mask);
        View fragmentContainer = findViewById(R.id.fragment_container);
        loadingView.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void logoutConfirmed() {
        logout();
    }

    @Override
    public void logoutCancelled() {

    }

    private void logout() {
        deviceService.clearListDevices();
        // The token is read before destroy() so the server logout call below can still send it as
        // a bearer token.
        String token = sessionManager.current().getAccessToken();
        sessionManager.destroy();
        // Setting 0L records notifications as never checked.
        preferencesManager.setLastTimeAppNotificationsChecking(0L);
        mAppNotificationsView.deleteAll();
        // Success is ignored and a failure is only logged; the navigation below does not wait for
        // the call, and the subscription goes into the inherited mCompositeDisposable.
        mCompositeDisposable.add(accountService.logout("Bearer " + token).subscribe(
                response -> {
                },
                e -> Timber.e("Unable to destroy session.")));
        Intent welcomeIntent = new Intent(this, WelcomeActivity.class);
        // Opens the welcome screen in a new task, clearing all activities in the existing task;
        // finish() then removes this one.
        welcomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(welcomeIntent);
        finish();
    }

    public void updateNavMenuItems(NavigationView navigationView, boolean showNotifications, Collection<Device> devices) {
        // The visibility flag is true only for a non-empty collection; zero devices gives false,
        // and devices must not be null.
        updateNavMenuItemsVisibility(navigationView, !devices.isEmpty(), devices);
    }
}
