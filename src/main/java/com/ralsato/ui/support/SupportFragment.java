/*
 * Builds the support screen: app version, links to the support, terms and contact pages, a log
 * panel, and for some flavours a navigation drawer with a message-center badge. onCreateView binds
 * views with ButterKnife and branches on the flavour check used throughout. In those flavours it
 * sets up the drawer, badge, server row and log buttons; otherwise it hides the server row. A
 * hidden ten-tap gesture on the version text either reveals the log panel or opens a dialog that
 * sends or starts logs on chosen devices. Log export writes a file through RxLogger and hands it
 * to an email chooser via a FileProvider URI. The badge count is refetched at most once a minute
 * and is always drawn from the value stored in preferences.
 */
package com.ralsato.ui.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.api.v2.RxLogger;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.framework.service.MessageCenterService;
import com.ralsato.messagecenter.MessageCenterActivity;
import com.ralsato.messagecenter.MessageCenterFragment;
import com.ralsato.ui.AppUtils;
import com.ralsato.ui.BaseFragment;
import com.ralsato.ui.activitycenter.ActivityCenterActivity;
import com.ralsato.ui.daily_planner.DailyPlannerActivity;
import com.ralsato.ui.map.LogoutConfirmationDialogFragment;
import com.ralsato.ui.map.MapActivity;
import com.ralsato.ui.safezone.SafeZoneActivity;
import com.ralsato.ui.settings.AppSettingsActivity;
import com.ralsato.ui.settings.ContactListActivity;
import com.ralsato.ui.settings.EditProfileActivity;
import com.ralsato.ui.tokk.TokkActivity;
import com.ralsato.util.AppNotifManager;
import com.ralsato.util.FlavourUtil;
import com.ralsato.util.NetworkUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

public class SupportFragment extends BaseFragment {
    /**
     * Month/day/year plus time to the millisecond; sendLog formats the current time with it to
     * name the log file and fill the email subject.
     */
    private final DateTimeFormatter formatter = DateTimeFormat.forPattern("MM/dd/yyyy HH:mm:ss.SSS");
    private final DeviceService mDeviceService = RalsaToApplication.getServiceComponent().getDeviceService();

    protected Callbacks callbacks;

    /**
     * Timestamp from the latest sendLog call; emailLogs and the permission callback reuse it, and
     * only sendLog assigns it.
     */
    private String date;
    /**
     * Time of the previous tap on the version text, in epoch milliseconds; zero before the first
     * tap, so the first delta is always large.
     */
    private long mLastClick;
    /**
     * Count of consecutive version-text taps, each within 300 ms of the one before.
     */
    private int mNbClick;
    /**
     * Request code matched in onRequestPermissionsResult to decide whether a log file should be
     * created and emailed.
     */
    private static int REQUEST_STORAGE_PERMISSION_RESULT = 105;
    private AppPreferencesManager appPreferencesManager = RalsaToApplication.getApplication().getAppPrefsManager();



    @BindView(R.id.ClearLog)
    TextView txtClearLog;
    @BindView(R.id.SendLog)
    TextView txtSendLog;
    @BindView(R.id.EnableDisableLog)
    TextView txtLog;
    @BindView(R.id.LinearServer)
    ViewGroup linearLayoutServer;
    @BindView(R.id.LinearLayoutLog)
    LinearLayout LinearLayoutLog;
    @BindView(R.id.version_info)
    TextView txtVersionInfo;
    @BindView(R.id.version_mode)
    TextView tvVersionMode;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(com.cosmo.missioncontrol.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.navigation_view)
    NavigationView navigationView;
    @BindView(R.id.rlSupportContainer)
    RelativeLayout rlSupportContainer;

    /**
     * Menu kept from onCreateOptionsMenu so the lifecycle callbacks and the broadcast receiver can
     * redraw the badge later; it stays null until the menu is created.
     */
    private Menu mMenu;

    private MessageCenterService messageCenterService = RalsaToApplication.getServiceComponent().getMessageCenterService();
    private DeviceService deviceService = RalsaToApplication.getServiceComponent().getDeviceService();

    /**
     * The arguments Bundle is empty; the fragment needs no parameters.
     */
    public static Fragment newInstance() {
        Bundle args = new Bundle();
        Fragment fragment = new SupportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only these three flavours get an options menu, and the menu callbacks below repeat the
        // same check.
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_support, container, false);
        ButterKnife.bind(this, rootView);

        // The host must be an AppCompatActivity for the support action bar calls; for the drawer
        // flavours the device-list callback further casts it to SupportActivity.
        AppCompatActivity activity = ((AppCompatActivity) requireActivity());

        // Drawer flavours use the shared toolbar with no Up arrow, because the drawer toggle
        // supplies the navigation icon; other flavours use a different toolbar and show Up.
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            activity.setSupportActionBar((Toolbar) rootView.findViewById(com.cosmo.missioncontrol.R.id.toolbar));
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
        } else {
            activity.setSupportActionBar((Toolbar) rootView.findViewById(R.id.toolbar_layout));
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        // The version text is filled from versionName and versionCode; if the package lookup
        // fails, the view is hidden and not left blank.
        try {
            PackageInfo pinfo = requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0);
            String versionInfo = getString(R.string.support_version_info, pinfo.versionName, pinfo.versionCode);
            txtVersionInfo.setText(versionInfo);
        } catch (PackageManager.NameNotFoundException e) {
            txtVersionInfo.setVisibility(View.GONE);
        }

        TextView tosView = rootView.findViewById(R.id.filip_tos_link);
        String support_tos = getString(R.string.support_tos);
        tosView.setText(support_tos);
        // The "visit us" row opens the support URL in whatever app handles ACTION_VIEW.
        rootView.findViewById(R.id.support_visit_us_layout).setOnClickListener(view -> {
            String urlSupport = getString(R.string.url_support);
            Uri uri = Uri.parse(urlSupport);
            Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(webIntent);
        });
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {

            // Pads the toolbar and drawer by the status-bar height and the bottoms by the
            // navigation-bar height, so content stays clear of the system bars.
            toolbar.setPadding(0, AppUtils.getStatusBarHeight(requireActivity()),0,0);
            navigationView.setPadding(0, AppUtils.getStatusBarHeight(requireActivity()),0,AppUtils.getNavigationBarHeight(requireActivity()));
            rlSupportContainer.setPadding(rlSupportContainer.getPaddingLeft(),rlSupportContainer.getPaddingTop(),rlSupportContainer.getPaddingRight(),AppUtils.getNavigationBarHeight(requireActivity()));
            setDrawerLayout(rootView, toolbar);
            navigationView.setBackgroundColor(getColor(R.color.primary));
            // Passing the support item as the current screen makes reselecting it only close the
            // drawer; returning false leaves the item unhighlighted.
            navigationView.setNavigationItemSelectedListener(menuItem -> {
                handleNavigationItemSelected(menuItem, R.id.navigation_item_support);
                return false;
            });

            // Rebuilds the drawer menu each time the device list emits, telling SupportActivity
            // whether any devices exist; errors are swallowed, so a failed load leaves the menu as
            // it was.
            compositeDisposable.add(deviceService.getDeviceListObservable(false)
                    .subscribe(devices -> {
                        SupportActivity supportActivity = (SupportActivity) requireActivity();
                        supportActivity.updateNavMenuItems(navigationView, !devices.isEmpty(), devices);
                    }, error -> {}));

            // Header and logout views are looked up defensively because not every drawer layout
            // need contain them.
            View headerView = navigationView.getHeaderView(0);
            if (headerView != null) {
                ImageView closeBtn = headerView.findViewById(R.id.imageView_CloseNavigation);
                if (closeBtn != null) {
                    closeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            drawerLayout.closeDrawers();
                        }
                    });
                }
            }

            TextView logout = navigationView.findViewById(R.id.navigation_item_logout);
            if (logout != null) {
                logout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogoutConfirmationDialogFragment.confirm().show(requireActivity().getSupportFragmentManager(), "LOGOUT_CONF_DLG");
                    }
                });
            }

            // The server row is shown only when the app is not pointed at the production endpoint.
            boolean isServerProd = appPreferencesManager.isProductionEndPoint();
            linearLayoutServer.setVisibility(isServerProd ? View.GONE : View.VISIBLE);

            setVersionModeText();

            // These calls replace the click listeners ButterKnife attached at bind time, so here a
            // tap on Clear clears logs immediately, without the confirmation dialog in onClearLog.
            txtClearLog.setOnClickListener(mTxtClearLog);
            txtSendLog.setOnClickListener(mTxtSendLogListener);

        } else {
            linearLayoutServer.setVisibility(View.GONE);
        }

        return rootView;
    }

    private void setVersionModeText() {
        // A null env would throw NullPointerException from the switch; any constant not listed
        // leaves the label unchanged.
        final AppPreferencesManager.ServerEnv env = preferencesManager.getCurrentEndpointServer();

        switch (env) {
            case PREPROD:
                tvVersionMode.setText(getString(R.string.version_preprod_mode));
                break;
            case QA:
                tvVersionMode.setText(getString(R.string.version_qa_mode));
                break;
            case PRODUCTION:
                tvVersionMode.setText(getString(R.string.version_prod_mode));
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            // Inflates through the activity's inflater and keeps the menu in mMenu for the later
            // badge updates.
            requireActivity().getMenuInflater().inflate(R.menu.map, menu);
            mMenu = menu;

            if (menu != null) {
                final MenuItem item = menu.findItem(R.id.action_message_center);
                if (item != null) {
                    // A custom action view does not trigger onOptionsItemSelected when tapped, so
                    // its click is forwarded there by hand.
                    View actionView = item.getActionView();
                    actionView.setOnClickListener(v -> {
                        onOptionsItemSelected(item);
                    });
                }
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            // Uses the stored mMenu, not the argument; the two are normally the same instance once
            // the menu exists.
            updateNotificationsCounter(mMenu);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            // mMenu can still be null here if the menu has not been created yet; the counter
            // update skips drawing in that case.
            CheckNotificationsCounter(mMenu);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            // The receiver listens for the local refresh action only while resumed, and only in
            // the drawer flavours.
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
                    receiver,
                    new IntentFilter("com.ralsato.action.messages.refresh"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering runs in every flavour, while registering in onResume happens only in the
        // drawer flavours.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_message_center:
                OpenNotifications();
                return true;
            case R.id.action_navigation_menu:
                // Gravity.LEFT opens the drawer attached to the left edge.
                drawerLayout.openDrawer(Gravity.LEFT);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * On each refresh broadcast it fetches the new-event count immediately, then calls
     * CheckNotificationsCounter on success or failure, which may fetch again if its one-minute
     * window has passed.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("EventLog counter update");
            compositeDisposable.add(messageCenterService.getNewEventsCount()
                    .subscribe(
                            events -> CheckNotificationsCounter(mMenu),
                            error -> CheckNotificationsCounter(mMenu)));
        }
    };

    /**
     * The media-scanner broadcast makes the file visible to other apps; the FileProvider authority
     * must equal the package name plus ".files" to match the declared provider.
     */
    private void emailLogs(File file) {
        requireActivity().sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, String.format("%s logs from : %s", getString(R.string.app_name), date));

        Uri uri = FileProvider.getUriForFile(requireActivity(),
                requireActivity().getPackageName() + ".files",
                file);
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        emailIntent.setDataAndType(uri, "text/html");
        // FLAG_GRANT_READ_URI_PERMISSION lets the chosen mail app read the content URI; without it
        // the attachment could not be opened.
        emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(emailIntent, "Send Email"));
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the storage request is handled; an empty result array, as when the request is
        // cancelled, counts as a denial and shows the failure toast.
        if (requestCode == REQUEST_STORAGE_PERMISSION_RESULT) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Uses the date field as left by the last sendLog call, which is null if sendLog
                // has not run.
                File file = RxLogger.getInstance().createLogFile(date);
                emailLogs(file);
            } else {
                Toast.makeText(getContext(), "Could not generate a log file", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick(R.id.version_info)
    public void onTitleClicked() {
        // Toggle some hidden features by pressing ten times on the version
        long l = System.currentTimeMillis();
        // Example: taps 200 ms apart keep counting up, while a 400 ms pause resets the count to 0
        // and the increment makes it 1. Only the exact tenth tap acts; an eleventh quick tap makes
        // 11 and does nothing.
        long delta = l - mLastClick;
        mLastClick = l;

        if (delta > 300L) {
            mNbClick = 0;
        }
        mNbClick++;
        if (mNbClick == 10) {
            // Drawer flavours only reveal the log panel; other flavours open the remote device-log
            // dialog instead.
            if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                LinearLayoutLog.setVisibility(View.VISIBLE);

            } else {

                List<String> dataList = new ArrayList<>();
                List<Device> deviceList = mDeviceService.getDeviceList();
                // Maps list position to device id, so checking and unchecking a row adds and
                // removes exactly that device; the ids are copied into a new list when a request
                // is sent.
                Map<Integer, Integer> devices = new HashMap<>();

                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setView(R.layout.dialog_device_logs)
                        .create();
                // The dialog must be shown before findViewById, since its views exist only once
                // the layout is inflated by show.
                dialog.show();

                ListView deviceListView = dialog.findViewById(R.id.dialog_device_logs_list);
                if (deviceListView != null) {
                    // Row positions match deviceList indexes because the names are added in list
                    // order; the click handler relies on this when it reads
                    // deviceList.get(position).
                    for (Device device : deviceList) {
                        dataList.add(device.getFirstName());
                    }

                    deviceListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    deviceListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, dataList));
                    deviceListView.setOnItemClickListener((parent, view, position, id) -> {
                        // The list view has already toggled the row's check state when this runs,
                        // so isChecked gives the new state.
                        CheckedTextView item = (CheckedTextView) view;
                        if (item.isChecked()) {
                            devices.put(position, deviceList.get(position).id);
                        } else {
                            devices.remove(position);
                        }

                    });
                }

                View sendButton = dialog.findViewById(R.id.dialog_device_logs_button_send);
                if (sendButton != null) {
                    sendButton.setOnClickListener(v -> {
                        // Both buttons refuse to act with no device selected and show the same
                        // selection error.
                        if (devices.isEmpty()) {
                            Toast.makeText(getActivity(), R.string.device_logs_dialog_error_selection, Toast.LENGTH_SHORT).show();
                        } else {
                            compositeDisposable.add(mDeviceService.sendDeviceLogs(new ArrayList<>(devices.values()))
                                    .subscribe(response -> {
                                        Toast.makeText(getActivity(), R.string.device_logs_dialog_success_send, Toast.LENGTH_LONG).show();
                                    }, throwable -> {
                                        Toast.makeText(getActivity(), R.string.device_logs_dialog_error_send, Toast.LENGTH_SHORT).show();
                                    }));
                        }
                    });
                }

                View startButton = dialog.findViewById(R.id.dialog_device_logs_button_start);
                if (startButton != null) {
                    startButton.setOnClickListener(v -> {
                        if (devices.isEmpty()) {
                            Toast.makeText(getActivity(), R.string.device_logs_dialog_error_selection, Toast.LENGTH_SHORT).show();
                        } else {
                            TextInputEditText durationView = dialog.findViewById(R.id.dialog_device_logs_duration);
                            Integer duration = null;
                            // A duration is parsed only from non-empty, digits-only text; anything
                            // else, or a number too large for an int, leaves it null, which is
                            // passed on as is.
                            if ((durationView != null) &&
                                    (durationView.getText() != null) &&
                                    (!TextUtils.isEmpty(durationView.getText().toString())) &&
                                    (TextUtils.isDigitsOnly(durationView.getText().toString()))) {
                                try {
                                    duration = Integer.valueOf(durationView.getText().toString());
                                } catch (NumberFormatException e) {
                                    Timber.w(e, "Duration out of range");
                                }
                            }
                            compositeDisposable.add(mDeviceService.startDeviceLogs(new ArrayList<>(devices.values()), duration)
                                    .subscribe(response -> {
                                        Toast.makeText(getActivity(), R.string.device_logs_dialog_success_start, Toast.LENGTH_LONG).show();
                                    }, throwable -> {
                                        Toast.makeText(getActivity(), R.string.device_logs_dialog_error_start, Toast.LENGTH_SHORT).show();
                                    }));
                        }
                    });
                }
            }

        }
    }

    /**
     * Opens the terms-of-service URL in an external viewer.
     */
    @OnClick(R.id.filip_tos_link)
    public void onFilipTosClicked() {
        String plansUrl = getString(R.string.url_tos);
        Uri uri = Uri.parse(plansUrl);
        Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(webIntent);
    }

    /**
     * Opens the contact page URL in an external viewer.
     */
    @OnClick(R.id.support_send_us_message_layout)
    public void contact() {
        String supportUrl = getString(R.string.url_contact);
        Uri uri = Uri.parse(supportUrl);
        Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(webIntent);
    }

    @OnClick(R.id.ClearLog)
    public void onClearLog() {
        // Asks for confirmation first; only the positive button clears the logs, and the negative
        // button just dismisses the dialog.
        new AlertDialog.Builder(getContext())
                .setTitle("Warning")
                .setMessage("Are you sure you want to erase all logs ?")
                .setPositiveButton("Yes", (dialog, which) -> {
                    Toast.makeText(getActivity(), "Logs cleared", Toast.LENGTH_SHORT).show();
                    RxLogger.getInstance().clearLogs();
                })
                .setNegativeButton("No", null)
                .create().show();
    }

    @OnClick(R.id.SendLog)
    public void onSendLog() {
        sendLog();
    }

    private void onFactoryResetConfirmed() {

    }

    /**
     * Loading, update, reset and cancel hooks a host can implement; the callbacks field holds the
     * implementation.
     */
    public interface Callbacks {

        void loading();

        void ready();

        void onUpdate();

        void onDeviceReset();

        void onCancel();
    }

    /**
     * Clears logs without asking; it is installed over the ButterKnife binding in the drawer
     * flavours.
     */
    private View.OnClickListener mTxtClearLog = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Toast.makeText(getActivity(), "Logs cleared", Toast.LENGTH_SHORT).show();
            RxLogger.getInstance().clearLogs();
        }
    };

    private View.OnClickListener mTxtSendLogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendLog();
        }
    };

    /**
     * Stamps the current time into date before the file is created, so the file name and email
     * subject share one timestamp.
     */
    private void sendLog() {
        date = formatter.print(DateTime.now());
        File file = RxLogger.getInstance().createLogFile(date);
        emailLogs(file);
    }

    /**
     * Looks up the drawer again from the given view and ties it to the toolbar; syncState draws
     * the toggle icon matching the drawer's current open or closed state.
     */
    public void setDrawerLayout(View view, Toolbar toolbar) {

        final FragmentActivity activity = getActivity();
        drawerLayout = view.findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.navigation_open_drawer, R.string.navigation_close_drawer) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

            }
        };

        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

    }

    /**
     * Airplane mode is checked before connectivity, so each gives its own dialog; the devices are
     * copied into an ArrayList, which is Serializable, for the intent extra.
     */
    private void OpenLeaderBoard() {
        if (!NetworkUtil.isAirPlaneMode(getActivity())) {
            if (isConnected(getActivity())) {
                ArrayList<Device> devices = mDeviceService.getDeviceList();
                ArrayList<com.ralsato.framework.model.Device> dev = new ArrayList<>();
                dev.addAll(devices);
                Intent act = new Intent(getActivity(), ActivityCenterActivity.class);
                act.putExtra("com.ralsato.service.extra.devices", dev);
                startActivity(act);
            } else {
                showNoConnectionDialog();
            }
        } else {
            showAirPlaneModeDialog();
        }
    }

    /**
     * No connectivity check here; the device list is turned into an array so it can go in the
     * intent as a Serializable extra.
     */
    protected void OpenNotifications() {
        List<Device> devices = mDeviceService.getDeviceList();
        Intent act = new Intent(getActivity(), MessageCenterActivity.class);
        act.putExtra(MessageCenterFragment.EXTRA_DEVICES, (Serializable) devices.toArray(new com.ralsato.framework.model.Device[devices.size()]));
        startActivity(act);
    }

    /**
     * Same airplane-then-connectivity gate as the leaderboard before opening contacts.
     */
    private void OpenContacts() {
        if (!NetworkUtil.isAirPlaneMode(getActivity())) {
            if (isConnected(getActivity())) {
                Intent act = new Intent(getActivity(), ContactListActivity.class);
                startActivity(act);
            } else {
                showNoConnectionDialog();
            }
        } else {
            showAirPlaneModeDialog();
        }
    }

    /**
     * Closes the drawer first, then returns if the fragment is detached or the chosen item is the
     * current screen, so a reselect only closes the drawer.
     */
    protected void handleNavigationItemSelected(MenuItem menuItem, int checkedItem) {
        drawerLayout.closeDrawers();
        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        List<Device> devices = mDeviceService.getDeviceList();

        final int itemId = menuItem.getItemId();
        if (itemId == checkedItem) {
            return;
        }
        switch (itemId) {
            case R.id.navigation_item_map:
                Intent mapIntent;
                // Map and devices both go to MapActivity, storing the chosen item id in
                // preferences first; they test isNetworkAvailable and show only the no-connection
                // dialog, even in airplane mode.
                if (NetworkUtil.isNetworkAvailable(requireContext()) && !NetworkUtil.isAirPlaneMode(getActivity())) {
                    appPreferencesManager.setDashBoardCommand(itemId);
                    mapIntent = new Intent(getActivity(), MapActivity.class);
                    // CLEAR_TOP plus finish brings back an existing MapActivity and drops this
                    // screen from the back stack.
                    mapIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mapIntent);
                    getActivity().finish();
                } else {
                    showNoConnectionDialog();
                }
                break;

            case R.id.navigation_item_contacts:
                OpenContacts();
                break;

            case R.id.navigation_item_notifications:
                OpenNotifications();
                break;

            case R.id.navigation_item_my_account:
                // Stores whether the user is primary, as computed from the current device list,
                // before opening the profile editor.
                appPreferencesManager.setPrimaryUser(isPrimaryUser(devices));
                Intent editIntent = new Intent(getActivity(), EditProfileActivity.class);
                editIntent.putExtra("com.ralsato.service.extra.devices", (Serializable) devices.toArray(new com.ralsato.framework.model.Device[devices.size()]));
                startActivity(editIntent);
                break;

            case R.id.navigation_item_devices:
                Intent deviceIntent;
                drawerLayout.closeDrawers();
                if (NetworkUtil.isNetworkAvailable(requireContext()) && !NetworkUtil.isAirPlaneMode(getActivity())) {
                    appPreferencesManager.setDashBoardCommand(itemId);
                    deviceIntent = new Intent(getActivity(), MapActivity.class);
                    deviceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(deviceIntent);
                    getActivity().finish();
                } else {
                    showNoConnectionDialog();
                }
                break;

            case R.id.navigation_item_daily_planner:
                if (!NetworkUtil.isAirPlaneMode(getActivity())) {
                    if (isConnected(getActivity())) {
                        Intent intent = new Intent(getActivity(), DailyPlannerActivity.class);
                        startActivity(intent);
                    } else {
                        showNoConnectionDialog();
                    }
                } else {
                    showAirPlaneModeDialog();
                }
                break;

            case R.id.navigation_item_message:
                if (!NetworkUtil.isAirPlaneMode(getActivity())) {
                    if (isConnected(getActivity())) {
                        Intent intent = new Intent(getActivity(), TokkActivity.class);
                        intent.putExtra("com.ralsato.service.extra.devices", (Serializable) devices.toArray(new com.ralsato.framework.model.Device[devices.size()]));
                        startActivity(intent);
                    } else {
                        showNoConnectionDialog();
                    }
                } else {
                    showAirPlaneModeDialog();
                }
                break;

            case R.id.navigation_item_leaderboard:
                OpenLeaderBoard();
                break;

            case R.id.navigation_item_plans:
                String plansUrl = getString(R.string.url_plans);
                Uri uri = Uri.parse(plansUrl);
                Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(webIntent);
                break;

            case R.id.navigation_item_safe_zones:
                if (!NetworkUtil.isAirPlaneMode(getActivity())) {
                    if (isConnected(getActivity())) {
                        Intent intent = new Intent(getActivity(), SafeZoneActivity.class);
                        startActivity(intent);
                    } else {
                        showNoConnectionDialog();
                    }
                } else {
                    showAirPlaneModeDialog();
                }
                break;

            case R.id.navigation_item_support:
                if (!NetworkUtil.isAirPlaneMode(getActivity())) {
                    if (isConnected(getActivity())) {
                        Intent supportAct = new Intent(getActivity(), SupportActivity.class);
                        startActivity(supportAct);
                    } else {
                        showNoConnectionDialog();
                    }
                } else {
                    showAirPlaneModeDialog();
                }
                break;

            case R.id.navigation_item_settings:
                Intent appSetting = new Intent(getActivity(), AppSettingsActivity.class);
                startActivity(appSetting);
                break;
            case R.id.navigation_item_logout:
                LogoutConfirmationDialogFragment.confirm().show(getActivity().getSupportFragmentManager(), "LOGOUT_CONF_DLG");
                break;
        }
    }

    /**
     * When run, asks AppNotifManager to check for app notifications using the configured file
     * name, tied to this fragment's disposables.
     */
    private Runnable updateAppNotificationsRunnable = new Runnable() {
        @Override
        public void run() {
            Timber.i("Update AppNotifications...");
            AppNotifManager.checkingForAppNotifications(getActivity(), compositeDisposable, getString(R.string.app_notifications_filename));
        }
    };

    /**
     * Refetches the count only if more than 60000 ms (one minute) have passed since the stored
     * last-check time. Example: a check 30 s ago skips the fetch and redraws from the stored
     * counter. Success and failure both redraw.
     */
    protected void CheckNotificationsCounter(Menu menu) {
        if (System.currentTimeMillis() - appPreferencesManager.getLastTimeNotificationsChecking() >
                60000L) {
            Timber.i("Check notifications count");
            compositeDisposable.add(messageCenterService.getNewEventsCount()
                    .subscribe(
                            events -> updateNotificationsCounter(menu),
                            error -> updateNotificationsCounter(menu)));
        } else {
            Timber.i("Notifications checking time laps too short. Ignored.");
            updateNotificationsCounter(menu);
        }
    }

    protected void updateNotificationsCounter(Menu menu) {
        if (menu != null) {
            final MenuItem item = menu.findItem(R.id.action_message_center);
            if (item != null) {
                // Assumes the item has an action view; the badge shows the stored counter and is
                // hidden when it is zero or less.
                TextView notifCount =  item.getActionView().findViewById(R.id.counter_badge);
                int count =  appPreferencesManager.getLastNotificationsCounter();
                if (notifCount != null) {
                    notifCount.setVisibility(count > 0? View.VISIBLE : View.GONE);
                    notifCount.setText(String.valueOf(count));
                }
            }
        }
    }
}
