package com.ralsato.ui.support;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.ralsato.RalsaToApplication;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.manager.SessionManager;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.service.AccountService;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.ui.SingleFragmentActivity;
import com.ralsato.ui.WelcomeActivity;
import com.ralsato.ui.map.LogoutConfirmationDialogFragment;

import java.util.Collection;

import timber.log.Timber;

/**
 * Hosts SupportFragment and handles logout from its drawer.
 */
public class SupportActivity extends SingleFragmentActivity implements LogoutConfirmationDialogFragment.Callbacks {

    private SessionManager sessionManager;
    private AccountService accountService;
    private DeviceService deviceService;
    private AppPreferencesManager preferencesManager;

    public SupportActivity() {
        sessionManager = RalsaToApplication.getApplication().getSessionManager();
        accountService = RalsaToApplication.getServiceComponent().getAccountService();
        deviceService = RalsaToApplication.getServiceComponent().getDeviceService();
        preferencesManager = RalsaToApplication.getApplication().getAppPrefsManager();
    }

    @Override
    protected Fragment createFragment() {
        return SupportFragment.newInstance();
    }

    public void updateNavMenuItems(NavigationView navigationView, boolean showNotifications, Collection<Device> devices) {
        // Menu items are shown only when devices is non-empty.
        updateNavMenuItemsVisibility(navigationView, !devices.isEmpty(), devices);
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
        // Read before destroy() so the server logout can still send the token.
        String accessToken = sessionManager.current().getAccessToken();
        sessionManager.destroy();

        preferencesManager.setLastTimeAppNotificationsChecking(0L);

        // A failed server logout is only logged; the user reaches the welcome screen either way.
        mCompositeDisposable.add(accountService.logout("Bearer " + accessToken)
                .subscribe(response -> {
                }, error -> Timber.e("Unable to destroy session.")));

        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
