/*
 * Shows and saves app settings: notification switches held in a UserPrefs object passed through
 * the arguments, plus units, time format, show-my-location and language, which live in
 * AppPreferencesManager. newInstance stores the UserPrefs, onCreate reads it back and requires the
 * host activity to implement Callbacks, and onCreateView binds the views and fills them from both
 * sources. Most values are saved only from the save menu item: updatePreferences writes the local
 * preferences, copies the switch states into UserPrefs and sends them through UserService. When
 * the server replies, the host is told the update is complete, or the app restarts if the language
 * changed. The show-my-location switch goes through a runtime permission request;
 * onRequestPermissionsResult either stores its state or flips it back. For three build flavours
 * the fragment also runs its own navigation drawer, and it offers account deletion.
 */
package com.ralsato.ui.settings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.navigation.NavigationView;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.model.user.UserPrefs;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.framework.service.UserService;
import com.ralsato.framework.service.event.UserEvent;
import com.ralsato.messagecenter.MessageCenterActivity;
import com.ralsato.messagecenter.MessageCenterFragment;
import com.ralsato.model.AppLanguage;
import com.ralsato.ui.AppUtils;
import com.ralsato.ui.BaseFragment;
import com.ralsato.ui.LoginActivity;
import com.ralsato.ui.MainActivity;
import com.ralsato.ui.WelcomeActivity;
import com.ralsato.ui.activitycenter.ActivityCenterActivity;
import com.ralsato.ui.daily_planner.DailyPlannerActivity;
import com.ralsato.ui.map.LogoutConfirmationDialogFragment;
import com.ralsato.ui.map.MapActivity;
import com.ralsato.ui.safezone.SafeZoneActivity;
import com.ralsato.ui.support.SupportActivity;
import com.ralsato.ui.tokk.TokkActivity;
import com.ralsato.util.FlavourUtil;
import com.ralsato.util.LanguageUtil;
import com.ralsato.util.NetworkUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppSettingsFragment extends BaseFragment {
    /**
     * Prefixing the key with the class name keeps it distinct from any other extra in the same
     * arguments bundle.
     */
    private static final String ARG_USER_PREFERENCES = AppSettingsFragment.class.getName() + "theUserPreferences";
    /**
     * Request code matched in onRequestPermissionsResult; results carrying any other code are
     * ignored there.
     */
    private static final int REQUEST_LOCATION_PERMISSION_SHOW_MY_LOCATION = 102;

    /**
     * Bound by ButterKnife in onCreateView, then looked up again from the same root in
     * setDrawerLayout.
     */
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.navigation_view)
    NavigationView navigationView;

    @BindView(R.id.exits_and_entries)
    Switch btnExitsAndEntries;
    @BindView(R.id.imperial)
    RadioButton btnImperial;
    @BindView(R.id.metric)
    RadioButton btnMetric;
    @BindView(R.id.low_battery)
    Switch btnLowBattery;
    @BindView(R.id.lost_connection)
    Switch btnLostConnection;
    @BindView(R.id.show_my_location)
    SwitchCompat showMyLocationSwitch;
    @BindView(R.id.delete_account)
    View btnDeleteAccount;
    @BindView(R.id.ApplicationVersion)
    TextView txtVersionInfo;
    @BindView(R.id.language_spinner)
    Spinner languageSpinner;
    @BindView(R.id.time_format_radio_group)
    RadioGroup timeFormatRadioGroup;
    @BindView(R.id.llAppSettingsContainer)
    LinearLayout llAppSettingsContainer;
    /**
     * Bound with an id from a separate R class, not the app's own resources.
     */
    @BindView(com.cosmo.missioncontrol.R.id.toolbar)
    Toolbar toolbar;

    /**
     * Host activity, set in onCreate and cleared in onDetach; onUserPreferencesUpdate reports to
     * it after a save that does not change the language.
     */
    private Callbacks callbacks;
    /**
     * Notification flags read from the arguments; may be null, so onCreateView shows the switches
     * off and saveFields skips the copy.
     */
    private UserPrefs theUserPreferences;
    /**
     * These initializers run when the fragment is constructed, so the application's service
     * component must exist before newInstance is called.
     */
    private UserService userService = RalsaToApplication.getServiceComponent().getUserService();
    private AppPreferencesManager appPreferencesManager = RalsaToApplication.getApplication().getAppPrefsManager();
    private DeviceService deviceService = RalsaToApplication.getServiceComponent().getDeviceService();
    private LanguageUtil languageUtil = new LanguageUtil();
    /**
     * Unlike the other controls, this switch persists right away instead of waiting for save. With
     * permission the new state is stored at once; without it a request is sent and the switch
     * keeps its new position until onRequestPermissionsResult stores it or flips it back.
     */
    private CompoundButton.OnCheckedChangeListener onSelfLocationChecked = ((buttonView, isChecked) -> {
        if (hasPermissions(MapActivity.LOCATION_PERMISSIONS)) {
            appPreferencesManager.setShowMyLocationEnabled(isChecked);
        } else {
            requestPermissions(MapActivity.LOCATION_PERMISSIONS, REQUEST_LOCATION_PERMISSION_SHOW_MY_LOCATION);
        }
    });

    /**
     * The only way to supply the arguments onCreate reads; creating the fragment another way
     * leaves getArguments null and onCreate fails.
     */
    public static Fragment newInstance(UserPrefs theUserPreferences) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_USER_PREFERENCES, theUserPreferences);
        final Fragment fragment = new AppSettingsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails early when the host lacks Callbacks, so the later call in onUserPreferencesUpdate
        // can rely on the reference.
        if (getActivity() instanceof Callbacks) {
            callbacks = ((Callbacks) getActivity());
        } else {
            throw new IllegalArgumentException("Activity must implement Callbacks");
        }
        // The object is stored through Bundle's Serializable support and cast back to UserPrefs
        // here.
        theUserPreferences = (UserPrefs) getArguments().getSerializable(ARG_USER_PREFERENCES);
        appPreferencesManager = RalsaToApplication.getApplication().getAppPrefsManager();

        // Without this, onCreateOptionsMenu is never called and the save action never appears.
        setHasOptionsMenu(true);
    }

    /**
     * Pads the toolbar by the status bar height and the drawer and settings container by the
     * navigation bar height so they clear the system bars. For the three flavours the fragment's
     * own toolbar becomes the action bar with a back indicator. The first of them shows the action
     * bar title, while the other two hide it and write the title into the toolbar's
     * TextView_Title. Other flavours use the activity's toolbar with no title, and every case
     * enables home-as-up when an action bar exists.
     */
    private void setUpToolbar() {
        toolbar.setPadding(0, AppUtils.getStatusBarHeight(requireActivity()), 0, 0);
        navigationView.setPadding(0, AppUtils.getStatusBarHeight(requireActivity()), 0, AppUtils.getNavigationBarHeight(requireActivity()));
        // Keeps the layout's left, top and right padding and replaces only the bottom.
        llAppSettingsContainer.setPadding(llAppSettingsContainer.getPaddingLeft(), llAppSettingsContainer.getPaddingTop(), llAppSettingsContainer.getPaddingRight(), AppUtils.getNavigationBarHeight(requireActivity()));

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            activity.setSupportActionBar(toolbar);
        } else {
            activity.setSupportActionBar((Toolbar) activity.findViewById(com.cosmo.missioncontrol.R.id.toolbar));
        }
        if (activity.getSupportActionBar() != null) {
            if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_icon);
                if (FlavourUtil.isCosmoApp()) {
                    activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
                    activity.getSupportActionBar().setTitle(getString(R.string.app_settings));
                } else {
                    activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                    TextView vwTitle = toolbar.findViewById(R.id.TextView_Title);
                    if (vwTitle != null) {
                        vwTitle.setText(R.string.app_settings);
                    }
                }
            } else {
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }

            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The first flavour inflates the save menu with its item hidden and its label colored by
     * setMenuTextColor; every other flavour inflates the edit-profile menu instead.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (FlavourUtil.isCosmoApp()) {
            inflater.inflate(R.menu.menu_save_fragment, menu);
            MenuItem itemSave = menu.findItem(R.id.action_save);
            if (itemSave != null) {
                itemSave.setVisible(false);
            }
            setMenuTextColor(menu, R.id.action_save, R.string.save_label);
        } else {
            inflater.inflate(R.menu.menu_edit_profile_fragment, menu);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Only the save action is handled here; updatePreferences does the whole save, and every
        // other item goes to the superclass.
        if (id == R.id.action_save) {
            updatePreferences();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views must be bound before anything below touches them, so ButterKnife.bind comes first.
        View root = inflater.inflate(R.layout.fragment_app_settings, container, false);
        ButterKnife.bind(this, root);

        setUpToolbar();
        setupLanguageSpinner();
        // A null UserPrefs leaves all three switches unchecked.
        btnExitsAndEntries.setChecked(theUserPreferences != null && theUserPreferences.isZoneBreach());
        btnLostConnection.setChecked(theUserPreferences != null && theUserPreferences.isLostConnection());
        btnLowBattery.setChecked(theUserPreferences != null && theUserPreferences.isBatteryLow());
        // Any units value other than imperial, including one never set, selects metric.
        if (AppPreferencesManager.Units.imperial == appPreferencesManager.getUnits()) {
            btnImperial.setChecked(true);
        } else {
            btnMetric.setChecked(true);
        }
        // Without location permission the switch shows off whatever the stored preference says.
        if (hasPermissions(MapActivity.LOCATION_PERMISSIONS)) {
            showMyLocationSwitch.setChecked(appPreferencesManager.isShowMyLocationEnabled());
        } else {
            showMyLocationSwitch.setChecked(false);
        }
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Picks one of the two radio buttons from the stored flag; updatePreferences reads the
        // checked id back when saving.
        timeFormatRadioGroup.check(appPreferencesManager.isTime24HoursFormat()
                ? R.id.twenty_four_hours_format
                : R.id.twelve_hours_format);
        // Without permission, the switch stays enabled so that a tap can request it. A refusal that
        // the system will not ask about again is reported in onRequestPermissionsResult.
        if (hasPermissions(MapActivity.LOCATION_PERMISSIONS)) {
            showMyLocationSwitch.setChecked(appPreferencesManager.isShowMyLocationEnabled());
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
                && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Permissions can still be requested, so the switch stays enabled
        } else {
            // The permissions may never have been requested, so the switch stays enabled
            showMyLocationSwitch.setEnabled(true);
        }
        // Attached only after every setChecked call above, so filling in the initial state neither
        // requests permission nor writes the preference.
        showMyLocationSwitch.setOnCheckedChangeListener(onSelfLocationChecked);

        // If the package info cannot be found, the version row is hidden rather than shown empty.
        try {
            txtVersionInfo.setText(getVersionInfo());
        } catch (PackageManager.NameNotFoundException e) {
            txtVersionInfo.setVisibility(View.GONE);
        }
        // Deleting the account takes a confirmation; only OK calls unregisterUserProfile. An
        // unsuccessful response and an error both reach onUnregistered(false), and cancel just
        // closes the dialog.
        btnDeleteAccount.setOnClickListener(v -> new AlertDialog.Builder(getContext())
                .setMessage(R.string.app_setting_delete_account_check)
                .setPositiveButton(
                        R.string.dialog_ok,
                        (dialog, which) -> compositeDisposable.add(
                                userService
                                        .unregisterUserProfile()
                                        .subscribe(
                                                response -> onUnregistered(response.isSuccessful()),
                                                error -> onUnregistered(false)
                                        )
                        )
                )
                .setNegativeButton(R.string.dialog_cancel, null)
                .show());
        // The drawer, its header close button and the logout entry are set up only for these three
        // flavours.
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            setDrawerLayout(root, toolbar);
            navigationView.setBackgroundColor(getColor(R.color.primary));
            // The settings id is passed so choosing this screen again does nothing; returning
            // false leaves the tapped item unmarked.
            navigationView.setNavigationItemSelectedListener(menuItem -> {
                handleNavigationItemSelected(menuItem, R.id.navigation_item_settings);
                return false;
            });

            // Rebuilds the drawer entries each time the device list emits, passing whether it is
            // empty. This assumes the host is an AppSettingsActivity, and errors go to an empty
            // handler.
            compositeDisposable.add(deviceService.getDeviceListObservable(false)
                    .subscribe(setOfDevices -> ((AppSettingsActivity) getActivity())
                            .updateNavMenuItems(navigationView, !setOfDevices.isEmpty(), setOfDevices), thrown -> {}));

            // The close icon lives in the first drawer header and only closes the drawers.
            View headerView = navigationView.getHeaderView(0);
            if (headerView != null) {
                ImageView imageView_CloseNavigation = headerView.findViewById(R.id.imageView_CloseNavigation);
                if (imageView_CloseNavigation != null) {
                    imageView_CloseNavigation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            drawerLayout.closeDrawers();
                        }
                    });
                }
            }
            // Uses the same confirmation dialog and tag as the logout case in
            // handleNavigationItemSelected.
            TextView navigation_item_logout = navigationView.findViewById((R.id.navigation_item_logout));
            if (navigation_item_logout != null) {
                navigation_item_logout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogoutConfirmationDialogFragment
                                .confirm()
                                .show(getActivity().getSupportFragmentManager(), "LOGOUT_CONF_DLG");
                    }
                });
            }
        }
        return root;
    }

    /**
     * Replaces drawerLayout with a fresh lookup in root and connects an ActionBarDrawerToggle to
     * the toolbar. syncState makes the toolbar icon match whether the drawer is open right now.
     */
    public void setDrawerLayout(View root, Toolbar toolbar) {
        FragmentActivity myContext = (FragmentActivity) getActivity();
        drawerLayout = root.findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(myContext, drawerLayout, toolbar, R.string.navigation_open_drawer, R.string.navigation_close_drawer) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
    }

    /**
     * Closes the drawer first, stops if the fragment is detached, and ignores the entry for the
     * current screen. Destinations that need the network check airplane mode first and
     * connectivity second, showing the matching dialog instead of opening the screen. The device
     * list is fetched once and reused by the cases that pass it on.
     */
    protected void handleNavigationItemSelected(MenuItem menuItem, int menuItemID) {
        drawerLayout.closeDrawers();
        if (getActivity() == null) {
            return;
        }
        List<Device> deviceList = deviceService.getDeviceList();
        if (menuItem.getItemId() == menuItemID)
            return;
        switch (menuItem.getItemId()) {
            case R.id.navigation_item_daily_planner:
                if (!NetworkUtil.isAirPlaneMode(getActivity())) {
                    if (this.isConnected(getActivity()))
                        startActivity(new Intent(getActivity(), DailyPlannerActivity.class));
                    else
                        this.showNoConnectionDialog();
                } else
                    this.showAirPlaneModeDialog();
                break;
            // Map and devices share one path: the chosen item id is stored as the dashboard
            // command, MapActivity is brought to the front with clear-top, and this activity
            // finishes.
            case R.id.navigation_item_map:
            case R.id.navigation_item_devices:
                drawerLayout.closeDrawers();
                appPreferencesManager.setDashBoardCommand(menuItem.getItemId());
                Intent intent = new Intent(getActivity(), MapActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
                break;
            case R.id.navigation_item_notifications:
                OpenNotifications();
                break;
            case R.id.navigation_item_safe_zones:
                if (!NetworkUtil.isAirPlaneMode(getActivity())) {
                    if (this.isConnected(getActivity()))
                        startActivity(new Intent(getActivity(), SafeZoneActivity.class));
                    else
                        this.showNoConnectionDialog();
                } else
                    this.showAirPlaneModeDialog();
                break;
            case R.id.navigation_item_message:
                if (!NetworkUtil.isAirPlaneMode(getActivity())) {
                    if (this.isConnected(getActivity())) {
                        Intent intentTokk = new Intent(getActivity(), TokkActivity.class);
                        // The device list is passed as a Device array cast to Serializable under
                        // the shared devices extra key.
                        intentTokk.putExtra("com.ralsato.service.extra.devices", (Serializable) (deviceList.toArray(new Device[deviceList.size()])));
                        startActivity(intentTokk);
                    } else
                        this.showNoConnectionDialog();
                } else
                    this.showAirPlaneModeDialog();
                break;
            case R.id.navigation_item_contacts:
                OpenContacts();
                break;
            case R.id.navigation_item_my_account:
                // The primary-user flag is worked out from the device list and stored before the
                // profile screen opens.
                appPreferencesManager.setPrimaryUser(this.isPrimaryUser(deviceList));
                Intent intentEditProfile = new Intent(getActivity(), EditProfileActivity.class);
                intentEditProfile.putExtra("com.ralsato.service.extra.devices", (Serializable) deviceList.toArray(new Device[deviceList.size()]));
                startActivity(intentEditProfile);
                break;
            case R.id.navigation_item_settings:
                startActivity(new Intent(getActivity(), AppSettingsActivity.class));
                break;
            case R.id.navigation_item_plans:
                // The plans URL comes from a string resource and is opened with ACTION_VIEW by
                // whatever app handles it.
                Uri uri = Uri.parse(getString(R.string.url_plans));
                Intent intentUrl = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intentUrl);
                break;
            case R.id.navigation_item_support:
                if (!NetworkUtil.isAirPlaneMode(getActivity())) {
                    if (this.isConnected(getActivity()))
                        startActivity(new Intent(getActivity(), SupportActivity.class));
                    else
                        this.showNoConnectionDialog();
                } else
                    this.showAirPlaneModeDialog();
                break;
            case R.id.navigation_item_logout:
                LogoutConfirmationDialogFragment.confirm().show(getActivity().getSupportFragmentManager(), "LOGOUT_CONF_DLG");
                break;
            case R.id.navigation_item_leaderboard:
                OpenLeaderBoard();
                break;
        }
    }

    /**
     * Opens the contact list only when airplane mode is off and a connection exists, and otherwise
     * shows the matching dialog.
     */
    private void OpenContacts() {
        if (!NetworkUtil.isAirPlaneMode(getActivity())) {
            if (this.isConnected(getActivity())) {
                startActivity(new Intent(getActivity(), ContactListActivity.class));
            } else {
                this.showNoConnectionDialog();
            }
        } else {
            this.showAirPlaneModeDialog();
        }
    }

    /**
     * Opens the message center without any network check, passing the current devices as an array
     * under the fragment's own extra key.
     */
    protected void OpenNotifications() {
        List<Device> deviceList = deviceService.getDeviceList();
        Intent intent = new Intent(getActivity(), MessageCenterActivity.class);
        intent.putExtra(MessageCenterFragment.EXTRA_DEVICES, (Serializable) (deviceList.toArray(new Device[deviceList.size()])));
        startActivity(intent);
    }

    /**
     * Same network checks as the other guarded screens. Here the devices are copied into a new
     * ArrayList and sent as that list rather than as an array.
     */
    private void OpenLeaderBoard() {
        if (!NetworkUtil.isAirPlaneMode(getActivity())) {
            if (this.isConnected(getActivity())) {
                final ArrayList<Device> deviceList = deviceService.getDeviceList();

                ArrayList<Device> deviceListParam = new ArrayList<Device>();
                deviceListParam.addAll(deviceList);

                Intent intentLeaderBoard = new Intent(getActivity(), ActivityCenterActivity.class);
                intentLeaderBoard.putExtra("com.ralsato.service.extra.devices", deviceListParam);
                startActivity(intentLeaderBoard);
            } else
                this.showNoConnectionDialog();
        } else
            this.showAirPlaneModeDialog();
    }

    /**
     * On success it clears the cached devices, destroys the session and opens the welcome screen,
     * or the login screen for one flavour. The clear-task and new-task flags empty the back stack
     * so Back cannot return to signed-in screens. On failure it shows a short error toast and
     * changes nothing.
     */
    private void onUnregistered(boolean successful) {
        if (successful) {
            final DeviceService deviceService = RalsaToApplication
                    .getServiceComponent()
                    .getDeviceService();
            deviceService.clearListDevices();
            RalsaToApplication.getApplication().getSessionManager().destroy();
            final Intent intent = new Intent(getActivity(), !FlavourUtil.isGabbApp() ? WelcomeActivity.class : LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            getActivity().finish();
        } else {
            Toast.makeText(getContext(), R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True only when the system would show a rationale for both coarse and fine location. After a
     * refusal, false means it will not ask again, and onRequestPermissionsResult then explains
     * with a dialog.
     */
    private boolean canAskForLocationPermissions() {
        return shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
                && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // An empty grantResults array, as when the request is interrupted, counts as a refusal.
        if (requestCode == REQUEST_LOCATION_PERMISSION_SHOW_MY_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The switch already holds the position the user tapped, so that state is what
                // gets stored.
                appPreferencesManager.setShowMyLocationEnabled(showMyLocationSwitch.isChecked());
            } else {
                // The listener is removed while the switch is flipped back; otherwise the revert
                // would fire onSelfLocationChecked and send a new request.
                showMyLocationSwitch.setOnCheckedChangeListener(null);
                showMyLocationSwitch.setChecked(!showMyLocationSwitch.isChecked());
                showMyLocationSwitch.setOnCheckedChangeListener(onSelfLocationChecked);
                // The dialog appears only when the system will not ask again, because a plain
                // refusal can still be retried by tapping the switch.
                if (!canAskForLocationPermissions()) {
                    AlertDialog dialog = new AlertDialog.Builder(getContext())
                            .setTitle(getString(R.string.fragment_app_settings_perm_needed_title))
                            .setMessage(getString(R.string.fragment_app_settings_perm_needed_message, getString(R.string.app_name_short)))
                            .setPositiveButton(android.R.string.ok, null)
                            .create();
                    dialog.show();
                }
            }
        }
    }

    /**
     * Selects the stored language in the spinner. Both this and getSelectedPos call getLanguages,
     * so positions match only if it returns the same order each time.
     */
    private void setupLanguageSpinner() {
        LanguageSpinnerAdapter adapter = new LanguageSpinnerAdapter(languageUtil.getLanguages());
        languageSpinner.setAdapter(adapter);
        languageSpinner.setSelection(getSelectedPos(RalsaToApplication.getApplication().getAppPrefsManager().getSelectedLanguage()));
    }

    /**
     * Returns the index of the first language whose id matches ignoring case, or 0 when none
     * match. With ids en, de and fr, "DE" gives 1 and "xx" gives 0.
     */
    private int getSelectedPos(String language) {
        int result = 0;
        int currentIndex = 0;
        List<AppLanguage> languages = languageUtil.getLanguages();
        for (AppLanguage appLanguage : languages) {
            if (appLanguage.getId().equalsIgnoreCase(language)) {
                result = currentIndex;
                break;
            }
            currentIndex++;
        }
        return result;
    }

    /**
     * Shows each language's display name, using one layout for the closed spinner and another for
     * the dropdown rows.
     */
    public class LanguageSpinnerAdapter extends BaseAdapter {
        List<AppLanguage> languages;

        public LanguageSpinnerAdapter(List<AppLanguage> languages) {
            this.languages = languages;
        }

        @Override
        public int getCount() {
            return languages.size();
        }

        @Override
        public AppLanguage getItem(int position) {
            return languages.get(position);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent, R.layout.spinner_view_language);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent, R.layout.spinner_item_language);
        }

        /**
         * Reuses convertView when given and inflates through the host activity otherwise, so the
         * fragment must be attached. Both layouts must have a TextView as their root for the cast
         * to hold.
         */
        private View getCustomView(int position, View convertView, ViewGroup parent, int layoutId) {
            TextView txtView = (TextView) (convertView == null
                    ? getActivity().getLayoutInflater().inflate(layoutId, parent, false)
                    : convertView);
            txtView.setText(languages.get(position).getDisplayName());
            return txtView;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the fragment does not keep a detached activity.
        callbacks = null;
    }

    /// == = Actions = ===

    private void updatePreferences() {
        // The time format, switch states and units are written before the request, so UserPrefs
        // carries the current switch states when it is sent. The language is compared and applied
        // only in onUserPreferencesUpdate, once the server has replied.
        appPreferencesManager.setTime24HoursFormat(timeFormatRadioGroup.getCheckedRadioButtonId() == R.id.twenty_four_hours_format);
        saveFields();
        updateUnits();
        compositeDisposable.add(
                userService
                        .updatePreferencesV2(theUserPreferences)
                        .subscribe(this::onUserPreferencesUpdate)
        );
    }

    /**
     * Stores the spinner's language and returns true only when its id differs from the stored one.
     * The test is case-sensitive, so a stored "EN" against a selected "en" counts as a change,
     * even though getSelectedPos matched them.
     */
    private boolean setLanguage() {
        String currentLang = appPreferencesManager.getSelectedLanguage();
        AppLanguage selectedItem = (AppLanguage) languageSpinner.getSelectedItem();
        if (!selectedItem.getId().equals(currentLang)) {
            appPreferencesManager.setSelectedLanguage(selectedItem.getId());
            return true;
        } else {
            return false;
        }

    }

    /**
     * Finishes every activity in this task's affinity, then starts MainActivity as a launcher
     * entry in a new task, so the UI is rebuilt from scratch.
     */
    private void restartTheApp() {
        ActivityCompat.finishAffinity(getActivity());

        Intent mStartActivity = new Intent(getActivity(), MainActivity.class);
        mStartActivity.setAction(Intent.ACTION_MAIN);
        mStartActivity.addCategory(Intent.CATEGORY_LAUNCHER);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(mStartActivity);
    }

    /**
     * A language change wins: the app restarts and onUpdateComplete is not called in that case.
     */
    private void onUserPreferencesUpdate(UserEvent.UpdatePreferencesV2 event) {
        if (!setLanguage()) {
            callbacks.onUpdateComplete();
        } else {
            restartTheApp();
        }
    }

    /**
     * The three notification flags are copied only when UserPrefs exists, but show-my-location is
     * written to the local preferences either way.
     */
    private void saveFields() {
        if (theUserPreferences != null) {
            theUserPreferences.setBatteryLow(btnLowBattery.isChecked());
            theUserPreferences.setLostConnection(btnLostConnection.isChecked());
            theUserPreferences.setZoneBreach(btnExitsAndEntries.isChecked());
        }

        appPreferencesManager.setShowMyLocationEnabled(showMyLocationSwitch.isChecked());
    }

    /**
     * Leaves the stored units unchanged when neither radio button is checked.
     */
    private void updateUnits() {
        if (btnMetric.isChecked()) {
            appPreferencesManager.updateUnits(AppPreferencesManager.Units.metric);
        } else if (btnImperial.isChecked()) {
            appPreferencesManager.updateUnits(AppPreferencesManager.Units.imperial);
        }
    }

    private int trueFalseValue(Switch aSwitch) {
        return aSwitch.isChecked() ? 1 : 0;
    }

    /**
     * Formats the package's versionName and versionCode into a string resource. The exception
     * reaches onCreateView, which hides the row.
     */
    private String getVersionInfo() throws PackageManager.NameNotFoundException {
        PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        String version = pInfo.versionName;
        int verCode = pInfo.versionCode;
        return getString(R.string.support_version_info, version, verCode);
    }

    ///  === Callbacks ===
    public interface Callbacks {
        /**
         * Called after a save that did not change the language.
         */
        void onUpdateComplete();

        void onUpdateCanceled();
    }
}
