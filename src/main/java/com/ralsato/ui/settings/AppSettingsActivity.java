/*
 * Settings screen that first requests the user's preferences and shows the settings fragment only
 * once they arrive. If the request fails, or the fragment reports its update done or canceled, the
 * screen closes. For three app flavours it uses a different layout and sends Back to the map
 * screen instead. A confirmed logout clears local device and session state, resets the
 * notification-check time and sends a server logout with the saved token. It then restarts the app
 * at the welcome screen.
 */
package com.ralsato.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.material.navigation.NavigationView;
import com.ralsato.RalsaToApplication;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.manager.SessionManager;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.service.AccountService;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.framework.service.UserService;
import com.ralsato.framework.service.event.UserEvent;
import com.ralsato.ui.AsyncFragmentActivity;
import com.ralsato.ui.WelcomeActivity;
import com.ralsato.ui.map.LogoutConfirmationDialogFragment;
import com.ralsato.ui.map.MapActivity;
import com.ralsato.util.FlavourUtil;

import java.util.Collection;

import timber.log.Timber;

public class AppSettingsActivity extends AsyncFragmentActivity
        implements AppSettingsFragment.Callbacks, LogoutConfirmationDialogFragment.Callbacks {

    private UserService userService;
    private SessionManager sessionManager;
    private AccountService accountService;
    private DeviceService deviceService;
    private AppPreferencesManager preferencesManager;

    /**
     * Services come from application-wide components in the constructor, so they are set before
     * onCreate runs.
     */
    public AppSettingsActivity() {
        userService = RalsaToApplication.getServiceComponent().getUserService();
        sessionManager = RalsaToApplication.getApplication().getSessionManager();
        accountService = RalsaToApplication.getServiceComponent().getAccountService();
        deviceService = RalsaToApplication.getServiceComponent().getDeviceService();
        preferencesManager = RalsaToApplication.getApplication().getAppPrefsManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get user preferences
        mCompositeDisposable.add(userService.getPreferencesV2().subscribe(this::onGetUserPreferences));
    }

    @Override
    protected void loadFragment() {
        // Nothing to do here since the fragment is loaded inside the onGetUserPreferences method
    }

    @Override
    protected int getLayoutId() {
        // Same three-flavour test as in onBackPressed; the layout choice and the Back behaviour
        // must stay in step.
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()){
            return com.ralsato.R.layout.activity_async_fragment;
        }
        return com.ralsato.R.layout.activity_app_settings;
    }

    // =============================================================================================
    // Callbacks
    // =============================================================================================

    @Override
    public void onUpdateComplete() {
        // Both outcomes of the fragment's update close the screen.
        finish();
    }

    @Override
    public void onUpdateCanceled() {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            Intent intent = new Intent(this, MapActivity.class);
            // With CLEAR_TOP, if MapActivity is already in the task, the activities above it, this
            // one included, are finished instead of a new map being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void logoutCancelled() {
        // User canceled the logout untouched
    }

    @Override
    public void logoutConfirmed() {
        logout();
    }

    private void logout(){
        deviceService.clearListDevices();
        // The token is read before destroy so the server logout below still has it to send.
        String accessToken = sessionManager.current().getAccessToken();
        sessionManager.destroy();

        // Resets the stored last notification check time to 0 for whoever signs in next.
        preferencesManager.setLastTimeAppNotificationsChecking(0);

        // The server logout runs asynchronously and its result is ignored; a failure is only
        // logged, so the user is signed out locally either way.
        mCompositeDisposable.add(accountService.logout("Bearer " + accessToken)
                .subscribe(response -> {},
                        error -> Timber.e("Unable to destroy session.")));

        Intent i = new Intent(this, WelcomeActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the back stack, so Back from the welcome
        // screen cannot return to signed-in screens.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    public void updateNavMenuItems(NavigationView navView, boolean showHintHeader, Collection<Device> listDevices) {
        // The second argument is true only when listDevices holds at least one device, so an empty
        // collection passes false; a null collection throws here.
        updateNavMenuItemsVisibility(navView , !listDevices.isEmpty(), listDevices);
    }

    /**
     * Method that handles the user preferences operation event.
     * @param anEvent the user's preferences, or null preferences if the request failed.
     */
    private void onGetUserPreferences(UserEvent.GetPreferencesV2 anEvent) {
        // Null preferences mean the request failed. With no preferences to display, the screen shows
        // a toast and closes.
        if (anEvent != null && anEvent.thePreferences != null) {
            // newInstance's result is cast to AppSettingsFragment before it is handed to
            // setFragment.
            AppSettingsFragment fragment = (AppSettingsFragment) AppSettingsFragment.newInstance(anEvent.thePreferences);
            setFragment(fragment);
        } else {
            Toast.makeText(this, com.ralsato.R.string.toast_something_went_wrong, Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
