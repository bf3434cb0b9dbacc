/*
 * Base activity that gives subclasses shared lifecycle bookkeeping, connectivity checks,
 * permission requests and dialogs. Static fields shared by all instances track whether the app as
 * a whole is in the foreground, updated in onStart and onStop. Each instance owns a
 * CompositeDisposable, which is cleared on stop and disposed on destroy. Each instance also
 * registers a connection callback with ConnectionManager between onResume and onPause. The
 * permission helpers translate storage permissions for newer SDK levels, request only what is
 * missing, and show a rationale dialog first when the system suggests one.
 */
package com.ralsato.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.navigation.NavigationView;
import com.ralsato.ConnectionManager;
import com.ralsato.R;
import com.ralsato.framework.model.Device;
import com.ralsato.ui.map.RequestPermissionDialog;
import com.ralsato.util.AppLocaleManager;
import com.ralsato.util.FlavourUtil;
import com.ralsato.util.NetworkUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

import timber.log.Timber;

public abstract class BaseActivity extends AppCompatActivity {

    public static final int REQ_DEVICE_PROFILE = 666;

    /**
     * These are the request codes for permission prompts. onRequestPermissionsResult routes only
     * REQ_PERMISSIONS_CONTACTS to the grant and deny hooks; other codes go to the superclass.
     */
    public static final int REQ_PERMISSIONS_LOCATIONS = 101;
    public static final int REQ_PERMISSIONS_CONTACTS = 102;
    public static final int REQ_PERMISSIONS_CALL = 103;
    static public final int REQ_PERMISSIONS_CAMERA_STORAGE = 104;
    public static final int REQ_PERMISSIONS_CAMERA = 105;
    public static final int REQ_PERMISSIONS_STORAGE = 106;

    /**
     * onStart replaces it if it has been disposed, because a disposed CompositeDisposable
     * immediately disposes anything added to it later.
     */
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * It is registered under the class name in onResume and removed in onPause, so it reacts only
     * while the activity is resumed. On a lost connection it shows the no-connection dialog on the
     * UI thread, and the dialog's button restarts ConnectionManager's checking.
     */
    protected ConnectionManager.CallBack mConnectionCallback = new ConnectionManager.CallBack() {
        @Override
        public void onConnectionLost() {
            runOnUiThread(() -> BaseActivity.this.showNoConnectionDialog((dialog, which) ->
                    ConnectionManager.INSTANCE.startChecking()));
        }


        @Override
        public void onConnectionAvailable() {
        }
    };

    /**
     * Subclasses override this to report that they need a session; the base class answers false.
     */
    protected boolean requiresSession() {
        return false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The activity is built on the context returned by AppLocaleManager, so its resources
        // resolve through that context.
        Context context = AppLocaleManager.updateResources(newBase);
        super.attachBaseContext(context);
    }

    /**
     * Counts started activities across every BaseActivity. A rise from 0 to 1 marks entering the
     * foreground, and a fall from 1 to 0 marks entering the background, unless a configuration
     * change is in progress.
     */
    private static int activityReferences = 0;
    private static boolean isActivityChangingConfigurations = false;
    public static boolean isAppInBackground = false;
    public long foregroundTime;
    public long backgroundTime;
    /**
     * Milliseconds: 205 * 1000 = 205000.
     */
    public final int DOZE_MODE_TIMEOUT = 205 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Adjust-pan makes the window pan so the focused field stays visible when the soft
        // keyboard opens, instead of resizing the layout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    
        // Flavours other than these three get a transparent status bar over the toolbar drawable
        // set as the window background. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for
        // setStatusBarColor to take effect.
        if (!FlavourUtil.isCosmoApp() && !FlavourUtil.isAccuTimeApp() && !FlavourUtil.isUKidApp()) {
            Drawable background = ContextCompat.getDrawable(this, com.ralsato.R.drawable.toolbar_background) ;
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
    }

    @Override
    protected void onStart() {
        // An exception from super.onStart is logged and swallowed, so the counting below still
        // runs.
        try {
            super.onStart();
        } catch (Exception e) {
            Timber.e(e);
        }
        // Example, rotating an activity: onStop records isChangingConfigurations as true and drops
        // the count to 0 without marking the background. The new instance's onStart raises the
        // count back to 1. Because the flag is still true, it does not log a foreground entry. The
        // flag is only reset at the next onStop.
        if (++activityReferences == 1 && !isActivityChangingConfigurations) {
            Timber.i("App entered foreground");
            foregroundTime = System.currentTimeMillis();
            isAppInBackground = false;
        }
        if (mCompositeDisposable.isDisposed()) {
            mCompositeDisposable = new CompositeDisposable();
        }
    }

    @Override
    protected void onStop() {
        // The flag is recorded before the decrement, so a stop caused by a configuration change is
        // not counted as going to the background.
        isActivityChangingConfigurations = isChangingConfigurations();
        if (--activityReferences == 0 && !isActivityChangingConfigurations) {
            Timber.i("App entered background");
            backgroundTime = System.currentTimeMillis();
            isAppInBackground = true;
        }
        // clear disposes the current subscriptions but keeps the container usable for the next
        // start. dispose in onDestroy ends it for good.
        mCompositeDisposable.clear();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mCompositeDisposable.dispose();
        super.onDestroy();
    }

    /**
     * Returns false and shows the no-connection dialog when isConnected reports no network. In the
     * three flavours handled by showNoConnectionDialog, the listener is not passed on to the
     * dialog.
     */
    protected boolean assertHasInternetConnection(DialogInterface.OnClickListener listener) {
      if (!isConnected()){
          showNoConnectionDialog(listener);
          return false;
      }
        return true;
    }

    /**
     * True when the active network is connected or still connecting. A missing ConnectivityManager
     * or no active network gives false.
     */
    protected boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connected = false;
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            connected = (info != null && info.isConnectedOrConnecting());
        }
        return connected;
    }

    /**
     * Returns false and shows the airplane-mode dialog while NetworkUtil reports airplane mode;
     * otherwise returns true.
     */
    protected boolean assertAirPlaneMode(){
        if (NetworkUtil.isAirPlaneMode(this)){
            showAirPlaneModeDialog();
            return false;
        }
        return true;
    }
    /**
     * True as soon as one device is not a guest; an empty collection gives false.
     */
    protected boolean isPrimaryUser(Collection<Device> devices) {
        boolean isPrimary = false;
        for (Device device : devices) {
            if (!device.isGuest()) {
                isPrimary = true;
                break;
            }
        }
        return isPrimary;
    }
    /**
     * Items missing from the current menu are skipped by the null checks. The devices group,
     * messages and leaderboard follow hasDevices, and contacts and safe zones follow
     * isPrimaryUser. Notifications and the daily planner are hidden, devices is shown, and plans
     * is shown only when FlavourUtil.isCosmoApp is true.
     */
    protected void updateNavMenuItemsVisibility(NavigationView navigationView, boolean hasDevices, Collection<Device> devices) {
        Menu menu = navigationView.getMenu();
        menu.setGroupVisible(com.ralsato.R.id.group_devices, hasDevices);
        boolean isPrimaryUser = isPrimaryUser(devices);
        MenuItem plansItem = menu.findItem(com.ralsato.R.id.navigation_item_plans);
        if (plansItem != null) {
            if (FlavourUtil.isCosmoApp()) {
                // The action view is inflated only once, so repeated calls do not replace it.
                if (plansItem.getActionView() == null) {
                    plansItem.setActionView(LayoutInflater.from(this).inflate(R.layout.nav_menu_item_pp, null));
                    Timber.tag("ParentPortal").i("Parent portal visible");
                }
                plansItem.setVisible(true);
            } else {
                plansItem.setVisible(false);
            }
        }
        navigationView.invalidate();
        MenuItem contactsItem = menu.findItem(com.ralsato.R.id.navigation_item_contacts);
        if (contactsItem != null) {
            contactsItem.setVisible(isPrimaryUser);
        }
        MenuItem notificationsItem = menu.findItem(com.ralsato.R.id.navigation_item_notifications);
        if (notificationsItem != null) {
            notificationsItem.setVisible(false);
        }
        MenuItem safeZonesItem = menu.findItem(com.ralsato.R.id.navigation_item_safe_zones);
        if (safeZonesItem != null) {
            safeZonesItem.setVisible(isPrimaryUser);
        }
        MenuItem messagesItem = menu.findItem(com.ralsato.R.id.navigation_item_message);
        if (messagesItem != null) {
            messagesItem.setVisible(hasDevices);
        }
        MenuItem leaderboardItem = menu.findItem(com.ralsato.R.id.navigation_item_leaderboard);
        if (leaderboardItem != null) {
            leaderboardItem.setTitle(R.string.nav_drawer_leaderboard);
            leaderboardItem.setVisible(hasDevices);
        }
        MenuItem dailyPlannerItem = menu.findItem(R.id.navigation_item_daily_planner);
        if (dailyPlannerItem != null) {
            dailyPlannerItem.setVisible(false);
        }

        MenuItem devicesItem = menu.findItem(com.ralsato.R.id.navigation_item_devices);
        if (null != devicesItem){
            devicesItem.setVisible(true);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The key is the runtime class name, matching the key used in onResume so the same
        // callback is removed.
        ConnectionManager.INSTANCE.removeListener(getClass().getName(), mConnectionCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConnectionManager.INSTANCE.addListener(getClass().getName(), mConnectionCallback);
    }

    /**
     * Created lazily and then reused, so later calls show the same dialog with the first listener
     * given, not the new one.
     */
    private AlertDialog mNoInternetConnectionDialog;

    protected void showNoConnectionDialog(DialogInterface.OnClickListener mBtnCallback) {
        // These flavours show a CustomErrorDialogFragment, which receives no button listener,
        // instead of the cached alert.
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            String error;
            error = getString(com.ralsato.R.string.no_internet_connection_message);
            CustomErrorDialogFragment.newInstance(error, null,
                            com.ralsato.R.layout.dialog_custom_error)
                    .show(getSupportFragmentManager(),
                            BaseActivity.class.getName() + ".ErrorDialog");
        } else {
            if (mNoInternetConnectionDialog == null) {
                mNoInternetConnectionDialog = NoInternetConnectionDialog.alert(this, mBtnCallback);
            }
            mNoInternetConnectionDialog.show();
        }
    }

    /**
     * From TIRAMISU on, the legacy storage permissions are removed and replaced by a single
     * READ_MEDIA_IMAGES. Example: {CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE} becomes
     * {CAMERA, READ_MEDIA_IMAGES}, while {CAMERA} comes back unchanged. On older levels the input
     * array itself is returned.
     */
    public static String[] getCorrectPermsForOsVersion(String[] perms) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ArrayList<String> perms_array = new ArrayList<>(Arrays.asList(perms));
            // removeIf returns true if anything was removed, and that decides whether the media
            // permission is added. The contains check avoids adding it twice.
            boolean has_storage = perms_array.removeIf(permissions -> Objects.equals(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE) || Objects.equals(permissions, Manifest.permission.READ_EXTERNAL_STORAGE));
            if (has_storage){
                if (!perms_array.contains(Manifest.permission.READ_MEDIA_IMAGES))
                    perms_array.add(Manifest.permission.READ_MEDIA_IMAGES);
            }
            perms = perms_array.toArray(new String[0]);
        }
        return perms;
    }



    /**
     * For contacts only the first grant result is checked, so a request for several permissions
     * counts as granted when its first entry is granted.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQ_PERMISSIONS_CONTACTS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPermissionsGranted(permissions);
            } else {
                onPermissionsDenied(permissions);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    protected void showAirPlaneModeDialog() {
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            String error;
            error = getString(R.string.air_plane_mode_message);
            CustomErrorDialogFragment.newInstance(error, null,
                            R.layout.dialog_custom_error)
                    .show(getSupportFragmentManager(),
                            BaseActivity.class.getName() + ".ErrorDialog");
        } else {
            AirPlaneModeDialog.alert(this, null).show();
        }

    }
    protected void showBackArrow(boolean visible) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(visible);
        }
    }
    /**
     * On TIRAMISU and later, a storage permission is checked as READ_MEDIA_IMAGES, matching
     * getCorrectPermsForOsVersion. Returns false at the first permission not granted; no arguments
     * gives true.
     */
    public boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            if (
                    (Objects.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE) || Objects.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED)
                    return false;

            }
            else if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                    return false;

        }
        return true;
    }
    /**
     * Nothing happens when every translated permission is already granted. Otherwise, if the
     * system suggests a rationale for any of them, the rationale dialog is shown first and the
     * request is made only on confirm.
     */
    public void requestPermissions(String rationale, final int prmId, String... permissions) {
        final String[] finalPerms = getCorrectPermsForOsVersion(permissions);
        if (shouldRequest(finalPerms)) {
            if (shouldShowRationale(finalPerms)) {
                RequestPermissionDialog.explain(rationale, new RequestPermissionDialog.Callback() {
                    @Override public void onConfirmed() {
                        ActivityCompat.requestPermissions(BaseActivity.this, finalPerms, prmId);
                    }
                }).show(getSupportFragmentManager(), "REQ_PERM_DIALOG");
            } else {
                ActivityCompat.requestPermissions(BaseActivity.this, finalPerms, prmId);
            }
        }
    }

    /**
     * Same flow as the overload above, with the request code first and a lambda callback.
     */
    public void requestPermissions(final int requestCode, String rationale, String... permissions) {
        final String[] finalPerms = getCorrectPermsForOsVersion(permissions);
        if (shouldRequest(finalPerms)) {
            if (shouldShowRationale(finalPerms)) {
                RequestPermissionDialog.explain(rationale, () -> ActivityCompat.requestPermissions(BaseActivity.this, finalPerms, requestCode)).show(getSupportFragmentManager(), "REQ_PERM_DIALOG");
            } else {
                ActivityCompat.requestPermissions(BaseActivity.this, finalPerms, requestCode);
            }
        }
    }
    /**
     * Checks, ignoring case, that every required entry appears in userPermissions. An empty
     * required array gives true.
     */
    protected Boolean permissionsMatch(final String[] required, final String[] userPermissions) {

        for (String rp : required) {
            boolean isMatchingFound = false;

            for (String up : userPermissions) {
                if (rp.equalsIgnoreCase(up)) {
                    isMatchingFound = true;
                    break;
                }
            }

            if (!isMatchingFound) {
                return false;
            }
        }

        return true;
    }

    /**
     * True if at least one permission is not yet granted, which is when a request is worth making.
     */
    private boolean shouldRequest(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }


    /**
     * True if the system suggests a rationale for any one of the permissions.
     */
    private boolean shouldShowRationale(String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Like the other overloads, but the rationale dialog also gets a title from titleRes.
     */
    public void requestPermissions(final int requestCode,int titleRes, String rationale, String... permissions) {
        final String[] finalPerms = getCorrectPermsForOsVersion(permissions);
        if (shouldRequest(finalPerms)) {
            if (shouldShowRationale(finalPerms)) {
                RequestPermissionDialog.explain(getString(titleRes),rationale, () -> ActivityCompat.requestPermissions(BaseActivity.this, finalPerms, requestCode)).show(getSupportFragmentManager(), "REQ_PERM_DIALOG");
            } else {
                ActivityCompat.requestPermissions(BaseActivity.this, finalPerms, requestCode);
            }
        }
    }
    /**
     * Always shows the rationale dialog. On confirm it requests the permissions exactly as given,
     * without the SDK translation the other helpers apply.
     */
    protected void explainPermissions(String rationale, final int requestCode, final String... permissions) {
        RequestPermissionDialog.explain(rationale, new RequestPermissionDialog.Callback() {
            @Override public void onConfirmed() {
                ActivityCompat.requestPermissions(BaseActivity.this, permissions, requestCode);
            }
        }).show(getSupportFragmentManager(), "REQ_PERM_DIALOG");
    }
    /**
     * Called from onRequestPermissionsResult for contacts requests whose first result is not
     * granted.
     */
    protected void onPermissionsDenied(String[] permissions) {
        // to override if needed
    }

    protected void onPermissionsGranted(String[] permissions) {
        // to override if needed
    }

    protected void setToolbarTitle(final int titleRes) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(titleRes);
        }
    }
    /**
     * OK opens this app's details page in system settings, where permissions can be changed by
     * hand; Cancel only dismisses.
     */
    protected void displayOptions(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
    /**
     * Returns true when every grant result is granted; an empty grantResults array also counts as
     * granted. Otherwise, if any translated permission gets no rationale from the system, the
     * settings dialog is offered. If all of them allow a rationale, they are explained and
     * requested again with the same request code. messageRes is formatted with the app name.
     */
    protected boolean isAllPermissionsGranted(int appNameRes,int requestCode, int messageRes, String[] permissions, int[] grantResults) {
        boolean isPermissionsGranted = true;
        boolean isRationaleRequired = true;
        permissions = getCorrectPermsForOsVersion(permissions);

        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                isPermissionsGranted = false;
            }
        }
        for (String p : permissions) {
            if (!shouldShowRequestPermissionRationale(p)) {
                isRationaleRequired = false;
            }
        }
        if (isPermissionsGranted) {
            return true;
        }
        String appName = getString(R.string.app_name);
        if (!isRationaleRequired) {
            displayOptions(getString(messageRes, appName));
        } else {
            explainPermissions(getString(messageRes, appName),
                    requestCode,
                    permissions);
        }
        return false;
    }
    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    public void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null){
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    /**
     * A null listener still leaves a working button, since AlertDialog buttons dismiss the dialog
     * after their listener runs.
     */
    protected void showConfirmationDialog(String title, String desc, String okBtnText, DialogInterface.OnClickListener okListener, String cancelBtnText, DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(desc);
        alertDialogBuilder.setPositiveButton(okBtnText, okListener);
        alertDialogBuilder.setNegativeButton(cancelBtnText, cancelListener);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
