/*
 * Routes the app at launch with no layout of its own. On creation it applies the stored or default
 * language; on every resume it sends the user to the welcome or login screen if there is no usable
 * session, shows an exit dialog when airplane mode is on or there is no network, and otherwise
 * fetches the device list before opening MapActivity. The fetch subscription is cleared on pause,
 * so each resume starts a fresh one.
 */
package com.ralsato.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.manager.SessionManager;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.ui.map.MapActivity;
import com.ralsato.util.AppLocaleManager;
import com.ralsato.util.FlavourUtil;
import com.ralsato.util.LanguageUtil;
import com.ralsato.util.NetworkUtil;

import io.reactivex.disposables.CompositeDisposable;

import timber.log.Timber;

public class MainActivity extends Activity {

    private SessionManager sessionManager = RalsaToApplication.getApplication().getSessionManager();
    private LanguageUtil languageUtil = new LanguageUtil();
    private DeviceService deviceService = RalsaToApplication.getServiceComponent().getDeviceService();
    private AppPreferencesManager mPreferencesManager = RalsaToApplication.getApplication().getAppPrefsManager();
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first launch this picks "hy" for the UKid flavour and "en" otherwise, storing it only
        // if the language is available; the stored language is then applied.
        setUpLanguage(RalsaToApplication.getApplication().getAppPrefsManager());
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped with locale-adjusted resources before attaching, so
        // resources in this activity follow the chosen language.
        Context language = AppLocaleManager.updateResources(base);
        super.attachBaseContext(language);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The session is checked before network state, so a missing session opens the welcome flow
        // even when offline.
        boolean isPreviousSessionValid = isSessionOk();
        Timber.i("Is previous Session : %s", isPreviousSessionValid);
        if (!isPreviousSessionValid) {
            startActivity(createWelcomeIntent());
        } else if (NetworkUtil.isAirPlaneMode(this)) {
            showAirPlaneModeDialog();
        } else if (!isConnected()) {
            showNoConnectionDialog();
        } else {
            mPreferencesManager.setRefreshSafezoneList(true);
            // Success opens MapActivity; on failure the map is still opened as long as the session
            // remains valid.
            mCompositeDisposable.add(
                    deviceService.getDeviceListWithSettingsObservable(this, true, true)
                            .subscribe(response -> startActivity(new Intent(this, MapActivity.class)),
                                    throwable -> {
                                        if (isSessionOk()) {
                                            startActivity(new Intent(this, MapActivity.class));
                                        }
                                    }));
        }
    }

    @Override
    protected void onPause() {
        // Clearing on pause stops a pending fetch from opening MapActivity after the user has
        // left.
        mCompositeDisposable.clear();
        super.onPause();
    }

    private boolean isSessionOk() {
        // A usable session needs a user, a current session object and a non-empty access token.
        return sessionManager.getUser() != null
                && sessionManager.current() != null
                && !TextUtils.isEmpty(sessionManager.current().getAccessToken());
    }

    private void setUpLanguage(AppPreferencesManager preferencesManager) {
        if (preferencesManager.isAppFirstLaunch()) {
            String languageCode = FlavourUtil.isUKidApp() ? "hy" : "en";
            if (languageUtil.isLanguageAvailable(languageCode)) {
                preferencesManager.setSelectedLanguage(languageCode);
            }
        }

        AppLocaleManager.setLanguage(this, preferencesManager.getSelectedLanguage());
    }

    private Intent createWelcomeIntent() {
        // The Gabb flavour goes straight to LoginActivity; the others go to WelcomeActivity.
        Intent intent = new Intent(this, FlavourUtil.isGabbApp() ? LoginActivity.class : WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private boolean isConnected() {
        boolean bConnected = false;
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            // A connecting network counts as connected, and a missing manager or active network
            // counts as offline.
            bConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        }
        return bConnected;
    }

    private void showNoConnectionDialog() {
        showErrorDialog(this, getString(R.string.no_internet_connection_message));
    }

    private void showAirPlaneModeDialog() {
        showErrorDialog(this, getString(R.string.air_plane_mode_message));
    }

    private void showErrorDialog(Context context, String error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.app_name)
                .setMessage(error)
                .setPositiveButton(R.string.dialog_ok, (dialog, id) -> {
                    // Pressing OK closes every activity in the task and then ends the process.
                    finishAffinity();
                    System.exit(0);
                });

        builder.create().show();
    }
}
