package com.ralsato.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.manager.SessionManager;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.model.user.User;
import com.ralsato.framework.service.AccountService;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.framework.service.UserService;
import com.ralsato.ui.SingleFragmentActivity;
import com.ralsato.ui.WelcomeActivity;
import com.ralsato.ui.map.LogoutConfirmationDialogFragment;

import java.util.Collection;

import timber.log.Timber;

/**
 * "My account": loads the signed-in user's profile, then shows EditProfileFragment with it (with
 * null when the load fails, which the fragment reports). Change password opens
 * ChangePasswordFragment on top; Back returns to the profile.
 */
public class EditProfileActivity extends SingleFragmentActivity
        implements EditProfileCallback, ChangePasswordFragment.Callbacks, LogoutConfirmationDialogFragment.Callbacks {

    private User theUser;

    private UserService userService;
    private SessionManager sessionManager;
    private AccountService accountService;
    private DeviceService deviceService;
    private AppPreferencesManager preferencesManager;

    public EditProfileActivity() {
        userService = RalsaToApplication.getServiceComponent().getUserService();
        sessionManager = RalsaToApplication.getApplication().getSessionManager();
        accountService = RalsaToApplication.getServiceComponent().getAccountService();
        deviceService = RalsaToApplication.getServiceComponent().getDeviceService();
        preferencesManager = RalsaToApplication.getApplication().getAppPrefsManager();
    }

    @Override
    protected Fragment createFragment() {
        return EditProfileFragment.newInstance(theUser);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The restored fragment keeps the user in its arguments.
            super.onCreate(savedInstanceState);
            return;
        }
        callOnCreate(savedInstanceState);
        mCompositeDisposable.add(userService.getUser()
                .subscribe(user -> {
                    theUser = user;
                    setupView();
                }, throwable -> {
                    Timber.e(throwable, "Unable to load the profile");
                    theUser = null;
                    setupView();
                }));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Up on the change-password screen goes back to the profile.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void changePassword(User user) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, ChangePasswordFragment.newInstance())
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onPasswordChanged() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onEditComplete() {
        finish();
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
