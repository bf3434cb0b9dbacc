/*
 * Shows a screen of activity shortcuts built from the user's devices. In the three flavours that
 * FlavourUtil checks here (the drawer flavours), it also adds a navigation drawer, a
 * message-center badge in the toolbar and logout. onCreate subscribes to the device list, and each
 * emission installs a fresh ActivityCenterAdapter that reports taps to onActionClicked, which
 * starts the matching screen. The badge is refreshed in onStart and whenever
 * ACTION_MESSAGES_REFRESH is broadcast locally, through CheckNotificationsCounter and
 * updateNotificationsCounter. All Rx subscriptions share mCompositeDisposable, which onDestroy
 * clears.
 */
package com.ralsato.ui.activitycenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.navigation.NavigationView;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.manager.SessionManager;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.service.AccountService;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.framework.service.MessageCenterService;
import com.ralsato.messagecenter.MessageCenterActivity;
import com.ralsato.messagecenter.MessageCenterFragment;
import com.ralsato.ui.AppUtils;
import com.ralsato.ui.BaseActivity;
import com.ralsato.ui.WelcomeActivity;
import com.ralsato.ui.alarms.AlarmActivity;
import com.ralsato.ui.daily_planner.DailyPlannerActivity;
import com.ralsato.ui.heartrate.HeartRateActivity;
import com.ralsato.ui.leaderboard.LeaderboardActivityV2;
import com.ralsato.ui.map.LogoutConfirmationDialogFragment;
import com.ralsato.ui.map.MapActivity;
import com.ralsato.ui.profile.Action;
import com.ralsato.ui.safezone.SafeZoneActivity;
import com.ralsato.ui.schoolmode.SchoolModeListActivity;
import com.ralsato.ui.settings.AppSettingsActivity;
import com.ralsato.ui.settings.ContactListActivity;
import com.ralsato.ui.settings.EditProfileActivity;
import com.ralsato.ui.sleep.SleepActivity;
import com.ralsato.ui.support.SupportActivity;
import com.ralsato.ui.tokk.TokkActivity;
import com.ralsato.util.AppNotifManager;
import com.ralsato.util.FlavourUtil;
import com.ralsato.util.NetworkUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Implements LogoutConfirmationDialogFragment.Callbacks so the logout dialog opened from the
 * drawer can report the user's choice back through logoutConfirmed or logoutCancelled.
 */
public class ActivityCenterActivity extends BaseActivity implements LogoutConfirmationDialogFragment.Callbacks{

    /**
     * Local broadcast action that makes the receiver re-request the new-events count; it is only
     * listened for between onStart and onStop, and only in drawer flavours.
     */
    public static final String ACTION_MESSAGES_REFRESH = "com.ralsato.action.messages.refresh";
    @BindView(com.cosmo.missioncontrol.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.navigation_view)
    NavigationView navigationView;
    @BindView(R.id.action_list)
    RecyclerView actionList;
    private final DeviceService mDeviceService = RalsaToApplication.getServiceComponent().getDeviceService();
    private AppPreferencesManager appPreferencesManager = RalsaToApplication.getApplication().getAppPrefsManager();
    /**
     * Latest device list from the subscription in onCreate; null until the first emission, and
     * passed on to the screens opened by onActionClicked.
     */
    private ArrayList<Device> mDevices;
    private MessageCenterService messageCenterService = RalsaToApplication.getServiceComponent().getMessageCenterService();
    private SessionManager sessionManager = RalsaToApplication.getApplication().getSessionManager();
    private AccountService accountService = RalsaToApplication.getServiceComponent().getAccountService();
    private DeviceService deviceService = RalsaToApplication.getServiceComponent().getDeviceService();
    private AppPreferencesManager preferencesManager = RalsaToApplication.getApplication().getAppPrefsManager();
    /**
     * Menu saved by onCreateOptionsMenu in drawer flavours; stays null otherwise and may still be
     * null when onStart first runs, which updateNotificationsCounter tolerates.
     */
    private Menu mMenu;
    /**
     * Holds every Rx subscription this activity makes so onDestroy can drop them all at once.
     */
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Checks for app notifications using the shared disposable container and a file name taken
     * from resources.
     */
    private Runnable updateAppNotificationsRunnable = new Runnable() {
        @Override
        public void run() {
            Timber.i("Update AppNotifications...");
            AppNotifManager.checkingForAppNotifications(ActivityCenterActivity.this, mCompositeDisposable, getString(R.string.app_notifications_filename));
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_center);
        ButterKnife.bind(this);
        // Pads the toolbar top by the status bar height, and the drawer by both system bar
        // heights, so their contents are pushed clear of the status and navigation bars.
        toolbar.setPadding(0, AppUtils.getStatusBarHeight(getBaseContext()), 0, 0);
        navigationView.setPadding(0, AppUtils.getStatusBarHeight(getBaseContext()), 0, AppUtils.getNavigationBarHeight(getBaseContext()));

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {

            // Drawer flavours get a hamburger toggle and drawer handlers; the others only show an
            // up arrow.
            if(FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);

                // The toggle links the toolbar icon to the drawer; syncState then makes the icon
                // match the drawer's current open or closed state.
                ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string
                        .navigation_open_drawer, R.string.navigation_close_drawer) {
                    @Override
                    public void onDrawerOpened(View drawerView) {
                        super.onDrawerOpened(drawerView);
                    }
                };

                drawerLayout.addDrawerListener(drawerToggle);
                drawerToggle.syncState();

                navigationView.setBackgroundColor(getColor(R.color.primary));
                // R.id.navigation_item_leaderboard is passed as the id of the current screen, so
                // tapping that entry only closes the drawer. Returning false keeps NavigationView
                // from marking the tapped item as selected.
                navigationView.setNavigationItemSelectedListener(item -> {
                    handleNavigationItemSelected(item, R.id.navigation_item_leaderboard);
                    return false;
                });

                // The header at index 0 may hold a close button; both lookups are null-checked, so
                // a header without the button is skipped.
                View headerView = navigationView.getHeaderView(0);
                if (headerView != null) {
                    ImageView imageView = headerView.findViewById(R.id.imageView_CloseNavigation);
                    if(imageView != null) {
                        imageView.setOnClickListener( new View.OnClickListener() {
                            public void onClick(View v) {
                                drawerLayout.closeDrawers();;
                            }
                        });
                    }

                }

                // The logout row is looked up by id as a plain view; tapping it opens the
                // confirmation dialog, whose answer comes back through logoutConfirmed or
                // logoutCancelled.
                TextView logoutTextView = navigationView.findViewById(R.id.navigation_item_logout);

                if(logoutTextView != null){
                    logoutTextView.setOnClickListener( new View.OnClickListener() {
                        public void onClick(View v) {
                            LogoutConfirmationDialogFragment.confirm()
                                    .show(getSupportFragmentManager(), "LOGOUT_CONF_DLG");
                        }
                    });
                }
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            else {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }
        // Each emitted device list replaces the adapter wholesale instead of updating the existing
        // one, so the action rows always match the newest list. In drawer flavours the drawer
        // items are also updated, with a flag for whether any device exists.
        mCompositeDisposable.add(deviceService.getDeviceListObservable(false)
                .subscribe(devices -> {
                    mDevices = devices;
                    ActivityCenterAdapter activityCenterAdapter = new ActivityCenterAdapter(mDevices, this::onActionClicked);

                    actionList.setAdapter(activityCenterAdapter);

                    if(FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                        updateNavMenuItemsVisibility(navigationView, !devices.isEmpty(), devices);
                    }
                }, throwable -> {
                }));
        // Single-column list in drawer flavours, two-column grid otherwise; the adapter uses the
        // same large-button row layout for both.
        if(FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()){
            actionList.setLayoutManager(new LinearLayoutManager(this));
        }else {
            actionList.setLayoutManager(new GridLayoutManager(this, 2));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only drawer flavours inflate the toolbar menu. The message-center item has a custom
        // action view, and clicks on an action view are not routed to onOptionsItemSelected, so
        // the listener forwards them there by hand.
        if(FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            getMenuInflater().inflate(R.menu.map, menu);
            mMenu = menu;
            if(mMenu != null) {
                MenuItem messageCenterMenuItem = menu.findItem(R.id.action_message_center);
                if (messageCenterMenuItem != null) {
                    messageCenterMenuItem.getActionView().setOnClickListener(v -> onOptionsItemSelected(messageCenterMenuItem));
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Redraws the badge from the stored count whenever the menu is prepared, which covers the
        // case where onStart ran before the menu existed.
        if(FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            updateNotificationsCounter(mMenu);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onStart(){
        super.onStart();
        // Refreshes the badge and starts listening for refresh broadcasts while the screen is
        // visible.
        if(FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            CheckNotificationsCounter(mMenu);
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                    new IntentFilter(ACTION_MESSAGES_REFRESH));
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        // Runs in every flavour; LocalBroadcastManager ignores a receiver that was never
        // registered, so non-drawer flavours are unaffected.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        // Clearing before super disposes pending subscriptions, so none of their callbacks run
        // after the activity is destroyed.
        mCompositeDisposable.clear();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Handle item selection
        switch (menuItem.getItemId()) {

            // Reached both from the menu and from the action view's forwarded click.
            case R.id.action_message_center:
                OpenNotifications();
                return true;

            case R.id.action_navigation_menu:
                // when we clicked on navigation icon
                drawerLayout.openDrawer(Gravity.LEFT);
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Starts the screen for the tapped action. Steps, sleep and heart rate receive mDevices as an
     * extra; school mode and reminders take none. Actions without a case, such as PETS_SPORT,
     * start nothing.
     */
    private void onActionClicked(Action action) {
        switch (action) {
            // The braces limit this intent to the case, which lets SLEEP declare its own variable
            // named intent in the switch's scope.
            case STEPS: {
                Intent intent = new Intent(this, LeaderboardActivityV2.class);
                intent.putExtra("com.ralsato.service.extra.devices", mDevices);
                startActivity(intent);
                break;
            }
            case SLEEP:
                Intent intent = new Intent(this, SleepActivity.class);
                intent.putExtra("com.ralsato.service.extra.devices", mDevices);
                startActivity(intent);
                break;
            case SCHOOL_MODE:
                startActivity(new Intent(this, SchoolModeListActivity.class));
                break;
            case HEART_RATE:
                Intent heartRateIntent = new Intent(this, HeartRateActivity.class);
                heartRateIntent.putExtra("com.ralsato.service.extra.devices", mDevices);
                startActivity(heartRateIntent);
                break;
            case REMINDERS:
                startActivity(new Intent(this, AlarmActivity.class));
                break;
        }
    }

    /**
     * Airplane mode is tested before connectivity, so with it on the user sees the airplane-mode
     * dialog rather than the no-connection one; contacts and the other gated drawer entries use
     * the same order.
     */
    private void OpenLeaderBoard() {
        if (!NetworkUtil.isAirPlaneMode(this)) {
            if (isConnected()) {
                ArrayList<Device> deviceArrayList = mDeviceService.getDeviceList();
                ArrayList<Device> devices = new ArrayList<Device>();
                devices.addAll(deviceArrayList);

                Intent intent = new Intent(this, ActivityCenterActivity.class);
                intent.putExtra("com.ralsato.service.extra.devices", devices);
                startActivity(intent);

            } else {
                showNoConnectionDialog(null);
            }

        } else {
            showAirPlaneModeDialog();
        }
    }

    /**
     * Not gated on connectivity. The devices are passed as a Device array, and the Serializable
     * cast makes the compiler pick the Serializable overload of putExtra.
     */
    protected void OpenNotifications() {
        final List<Device> devices = mDeviceService.getDeviceList();

        Intent intent = new Intent(this, MessageCenterActivity.class);
        intent.putExtra(MessageCenterFragment.EXTRA_DEVICES, (Serializable) devices
                .toArray(new Device[devices.size()]));
        startActivity(intent);
    }

    private void OpenContacts() {
        if (!NetworkUtil.isAirPlaneMode(this)) {
            if (isConnected()) {
                startActivity(new Intent(this, ContactListActivity.class));
            } else {
                showNoConnectionDialog(null);
            }
        } else {
            showAirPlaneModeDialog();
        }
    }

    /**
     * menuItemID names the item for the current screen. Every case does nothing when the tapped
     * item matches it, so choosing the screen you are on only closes the drawer. The device list
     * is read once up front for the cases that pass it on.
     */
    protected void handleNavigationItemSelected(MenuItem item, final int menuItemID) {
        drawerLayout.closeDrawers();

        final List<Device> devices = mDeviceService.getDeviceList();
        switch (item.getItemId()) {
            case R.id.navigation_item_leaderboard:
                if(menuItemID!= item.getItemId()) {
                    OpenLeaderBoard();
                }
                break;
            case R.id.navigation_item_my_account:
                if(menuItemID!= item.getItemId()) {
                    // Stores whether the user is primary in preferences before opening the profile
                    // editor, which also receives the devices as an array.
                    boolean isPrimaryUser = isPrimaryUser(devices);
                    appPreferencesManager.setPrimaryUser(isPrimaryUser);
                    Intent accountSettingsIntent = new Intent(this, EditProfileActivity.class);
                    accountSettingsIntent.putExtra("com.ralsato.service.extra.devices", (Serializable) devices
                            .toArray(new Device[devices.size()]));
                    startActivity(accountSettingsIntent);
                }
                break;
            case R.id.navigation_item_contacts:
                if(menuItemID!= item.getItemId()) {
                    OpenContacts();
                }
                break;
            case R.id.navigation_item_support:
                if(menuItemID!= item.getItemId()) {
                    if (!NetworkUtil.isAirPlaneMode(this)) {
                        if (isConnected()) {
                            startActivity(new Intent(this, SupportActivity.class));
                        } else {
                            showNoConnectionDialog(null);
                        }
                    } else {
                        showAirPlaneModeDialog();
                    }
                }
                break;
            case R.id.navigation_item_daily_planner:
                if(menuItemID!= item.getItemId()) {
                    if (!NetworkUtil.isAirPlaneMode(this)) {
                        if (isConnected()) {
                            startActivity(new Intent(this, DailyPlannerActivity.class));
                        } else {
                            showNoConnectionDialog(null);
                        }
                    } else {
                        showAirPlaneModeDialog();
                    }
                }
                break;
            // Map and devices both save the tapped item id as the dashboard command, then bring
            // MapActivity forward. FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
            // MapActivity in the task, and finish() removes this one.
            case R.id.navigation_item_map:
            {
                if(menuItemID!= item.getItemId()) {
                    int dashBoardCommand = item.getItemId();
                    drawerLayout.closeDrawers();
                    appPreferencesManager.setDashBoardCommand(dashBoardCommand);

                    Intent intent = new Intent(ActivityCenterActivity.this, MapActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                break;
            }
            case R.id.navigation_item_devices:
            {
                if(menuItemID!= item.getItemId()) {
                    int dashBoardCommand = item.getItemId();
                    drawerLayout.closeDrawers();
                    appPreferencesManager.setDashBoardCommand(dashBoardCommand);

                    Intent intent = new Intent(ActivityCenterActivity.this, MapActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                break;
            }
            case R.id.navigation_item_safe_zones:
                if(menuItemID!= item.getItemId()) {

                    if (!NetworkUtil.isAirPlaneMode(this)) {
                        if (isConnected()) {
                            startActivity(new Intent(this, SafeZoneActivity.class));
                        } else {
                            showNoConnectionDialog(null);
                        }
                    } else {
                        showAirPlaneModeDialog();
                    }
                }
                break;
            case R.id.navigation_item_settings:
                if(menuItemID!= item.getItemId()) {
                    startActivity(new Intent(this, AppSettingsActivity.class));
                }
                break;
            // Opens the plans URL from string resources in whichever app handles ACTION_VIEW for
            // it.
            case R.id.navigation_item_plans:
                if(menuItemID!= item.getItemId()) {
                    Uri uri = Uri.parse(getString(R.string.url_plans));
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                break;
            case R.id.navigation_item_notifications:
                if(menuItemID!= item.getItemId()) {
                    OpenNotifications();
                }
                break;
            // Opens TokkActivity with the devices as an array, behind the same airplane-mode and
            // connectivity checks.
            case R.id.navigation_item_message:
                if(menuItemID!= item.getItemId()) {
                    if (!NetworkUtil.isAirPlaneMode(this)) {
                        if (isConnected()) {
                            Intent messageCenterIntent = new Intent(this, TokkActivity.class);
                            messageCenterIntent.putExtra("com.ralsato.service.extra.devices", (Serializable) devices
                                    .toArray(new Device[devices.size()]));
                            startActivity(messageCenterIntent);
                        } else {
                            showNoConnectionDialog(null);
                        }
                    } else {
                        showAirPlaneModeDialog();
                    }
                }
                break;
            case R.id.navigation_item_logout:
                if(menuItemID!= item.getItemId()) {
                    LogoutConfirmationDialogFragment.confirm()
                            .show(getSupportFragmentManager(), "LOGOUT_CONF_DLG");
                }
                break;

        }
    }

    /**
     * Limits the count request to once a minute. If the stored last-check time is 30,000 ms old,
     * the request is skipped and the badge is redrawn from the stored count. At 90,000 ms, which
     * is over the 60,000 ms limit, a request is made and the badge is redrawn when it completes or
     * fails.
     */
    protected void CheckNotificationsCounter(final Menu menu) {
        if ((System.currentTimeMillis() - appPreferencesManager.getLastTimeNotificationsChecking()) > 1000 * 60) {
            Timber.i("Check notifications count");
            mCompositeDisposable.add(messageCenterService.getNewEventsCount().subscribe((response) -> {
                        updateNotificationsCounter(menu);
                    }, (throwable) -> {
                        updateNotificationsCounter(menu);
                    }
            ));
        } else {
            Timber.i("Notifications checking time laps too short. Ignored.");
            updateNotificationsCounter(menu);
        }
    }

    /**
     * Shows the count from preferences on the message-center action view and hides the badge when
     * the count is zero or below. A null menu, a missing item or a missing badge view changes
     * nothing.
     */
    protected void updateNotificationsCounter(Menu menu) {
        if (menu != null) {
            final MenuItem messageCenterMenuItem = menu.findItem(R.id.action_message_center);
            if (messageCenterMenuItem != null) {
                TextView textCounter = messageCenterMenuItem.getActionView().findViewById(R.id.counter_badge);
                int count = appPreferencesManager.getLastNotificationsCounter();
                if (textCounter != null) {
                    textCounter.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                    textCounter.setText(String.valueOf(count));
                }
            }
        }
    }

    @Override
    public void logoutConfirmed() {
        logout();
    }

    @Override
    public void logoutCancelled() {

    }
    /**
     * The access token is read before the session is destroyed so the server logout request can
     * still send it as a Bearer header. The device list and the app-notification check time are
     * reset, the server call is not waited on, and WelcomeActivity starts with CLEAR_TASK and
     * NEW_TASK so the whole back stack is dropped.
     */
    private void logout() {
        deviceService.clearListDevices();
        String accessToken = sessionManager.current().getAccessToken();
        sessionManager.destroy();

        preferencesManager.setLastTimeAppNotificationsChecking(0);

        mCompositeDisposable.add(accountService.logout("Bearer " + accessToken).subscribe((response) -> {

        }, (throwable) -> {
            Timber.e("Unable to destroy session.");
        }));
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Receives ACTION_MESSAGES_REFRESH. It requests the count, and then, whether that succeeds or
     * fails, calls CheckNotificationsCounter on the saved menu, which applies its one-minute limit
     * before redrawing.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("EventLog counter update");
            mCompositeDisposable.add(messageCenterService.getNewEventsCount().subscribe((response) -> {
                        CheckNotificationsCounter(mMenu);
                    }, (throwable) -> {
                        CheckNotificationsCounter(mMenu);
                    }
            ));
        }
    };
}
