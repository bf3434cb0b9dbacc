/*
 * Shows the safe zones tied to the user's devices in a list, and passes add and edit requests to
 * the hosting activity through the Callback interface. On each resume it loads the device list,
 * then the safe zone list. It keeps only the zones tied to one chosen device, or to any known
 * device, and puts them into SafeZoneAdapter, whose rows show each zone's state and the names of
 * its devices. The hosting activity must implement Callback, which gets ready() once loading ends.
 * On the Cosmo, AccuTime and UKid flavours the screen also has a navigation drawer and a
 * message-center badge. The badge is kept current from stored preferences and a local refresh
 * broadcast, and several drawer items check airplane mode and connectivity before opening another
 * screen.
 */
package com.ralsato.ui.safezone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.google.android.material.navigation.NavigationView;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.safezonev2.SafeZoneServiceV2;
import com.ralsato.framework.safezonev2.SafeZoneV2;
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
import com.ralsato.ui.settings.AppSettingsActivity;
import com.ralsato.ui.settings.ContactListActivity;
import com.ralsato.ui.settings.EditProfileActivity;
import com.ralsato.ui.support.SupportActivity;
import com.ralsato.ui.tokk.TokkActivity;
import com.ralsato.util.AppNotifManager;
import com.ralsato.util.FlavourUtil;
import com.ralsato.util.NetworkUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import timber.log.Timber;

public class SafeZoneFragment extends BaseFragment {
    private static final int MAX_SAFEZONES = 10;
    /**
     * Bundle key for the device passed to newInstance; it is prefixed with this class's name so it
     * cannot clash with other argument keys.
     */
    private static final String ARG_DEVICE = SafeZoneFragment.class.getName() + ".theDevice";
    /**
     * Device chosen by the caller, or null. When it is null, onGetSafeZones lists the zones of
     * every device the user has instead of one device's zones.
     */
    protected Device theDevice;
    @BindView(R.id.safe_zone_list)
    ListView listViewSafeZones;
    @BindView(R.id.rlSafeZone)
    RelativeLayout rlSafeZone;
    @BindView(com.cosmo.missioncontrol.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.navigation_view)
    NavigationView navigationView;
    /**
     * Latest device list from onGetDevices. It starts empty and is read by the zone filter and by
     * the adapter when it builds the device names of each row.
     */
    Collection <Device> devices = new ArrayList<> ();
    private SafeZoneAdapter adapter;
    /**
     * Created in onCreate and handed to SafeZoneAdapter as its backing list, so it holds what the
     * list view shows; handleAdd and editSafeZone pass copies of it to the callback.
     */
    private List<SafeZoneV2> safeZones;
    private Callback callback;
    /**
     * Starts true and is set to false in onGetDevices once the user turns out not to be the
     * primary user; nothing shown here sets it back. showFirstSafeZoneMessage uses it to pick its
     * text.
     */
    private boolean bPrimaryUser = true;
    private SafeZoneServiceV2 safeZoneServiceV2;
    private DeviceService deviceService;
    private AppPreferencesManager preferencesManager;
    /**
     * Options menu kept from onCreateOptionsMenu so that onStart, the refresh receiver and
     * onPrepareOptionsMenu can update the badge; it stays null until the menu is built, and on
     * other flavours it is never set.
     */
    private Menu mMenu;
    private MessageCenterService messageCenterService;
    private Runnable updateAppNotificationsRunnable = new Runnable() {
        @Override
        public void run() {
            Timber.i("Update AppNotifications...");
            AppNotifManager.checkingForAppNotifications(getActivity(), compositeDisposable, getString(R.string.app_notifications_filename));
        }
    };

    public SafeZoneFragment() {
        // Required empty public constructor
        safeZoneServiceV2 = RalsaToApplication.getServiceComponent().getSafeZoneServiceV2();
        deviceService = RalsaToApplication.getServiceComponent().getDeviceService();
        preferencesManager = RalsaToApplication.getApplication().getAppPrefsManager();
        messageCenterService = RalsaToApplication.getServiceComponent().getMessageCenterService();
    }

    /**
     * Use this factory method to create a new instance of
     * SafeZoneFragment
     */
    public static SafeZoneFragment newInstance(Device device) {
        // Stores the device as a Serializable argument, which onCreate reads back; passing null
        // selects the all-devices filter.
        SafeZoneFragment fragment = new SafeZoneFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DEVICE, device);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement Callback. Otherwise creation fails at once rather than
        // at the first add, edit or ready call.
        if (getActivity () instanceof Callback) {
            callback = (Callback) getActivity ();
        } else {
            throw new IllegalArgumentException ("Should implement callbacks");
        }
        theDevice = (Device) getArguments().getSerializable(ARG_DEVICE);
        // The list and the adapter are built here, before onCreateView, because the adapter wraps
        // this list and needs the activity as its context.
        safeZones = new LinkedList<> ();
        adapter = new SafeZoneAdapter ();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_safe_zone, container, false);
        ButterKnife.bind(this, view);

        // Pads the toolbar by the status bar height, the drawer by both system bar heights, and
        // the list container by the navigation bar height, so the content clears the system bars.
        toolbar.setPadding(0, AppUtils.getStatusBarHeight(requireActivity()), 0, 0);
        navigationView.setPadding(0, AppUtils.getStatusBarHeight(requireActivity()), 0, AppUtils.getNavigationBarHeight(requireActivity()));
        rlSafeZone.setPadding(rlSafeZone.getPaddingLeft(), rlSafeZone.getPaddingTop(), rlSafeZone.getPaddingRight(), AppUtils.getNavigationBarHeight(requireActivity()));

        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        activity.setSupportActionBar(toolbar);

        if (activity.getSupportActionBar() != null) {
            // The drawer flavours hide the up arrow because the toolbar's navigation icon opens
            // the drawer there; the other flavours show it as a back button.
            if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            } else {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            // The navigation icon acts as back. On the drawer flavours, the ActionBarDrawerToggle
            // built later in setDrawerLayout takes over the toolbar's navigation click.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
        }
        ImageButton backButton = view.findViewById(R.id.back_button);
        // The layout may have no back button, so its handler is only attached when the view
        // exists.
        if(backButton != null)
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

        // The empty view is shown whenever the adapter has no rows; disableAddingSafeZones and
        // showFirstSafeZoneMessage later change its text.
        listViewSafeZones.setAdapter(adapter);
        listViewSafeZones.setEmptyView(view.findViewById(R.id.empty));

        TextView addTextView = view.findViewById(R.id.TextviewLearnMore);
        // Tapping the learn-more text shows an information dialog that cannot be cancelled from
        // outside; its only button just dismisses it.
        if(addTextView != null)
            addTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.safezone_confirm_saving_title)
                            .setMessage(R.string.safezone_confirm_saving_message)
                            .setCancelable(false)
                            .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                }
            });

        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            setDrawerLayout(view, toolbar);
            navigationView.setBackgroundColor(getColor(R.color.primary));
            // Returning false means the tapped item is not marked as selected in the drawer.
            // Passing the safe zones item id as the active one makes re-tapping it a no-op.
            navigationView.setNavigationItemSelectedListener(item -> {
                handleNavigationItemSelected(item, R.id.navigation_item_safe_zones);
                return false;
            });
            View headerView = navigationView.getHeaderView(0);
            if (headerView != null) {
                ImageView imageView = headerView.findViewById(R.id.imageView_CloseNavigation);
                if (imageView != null){
                    imageView.setOnClickListener(v -> drawerLayout.closeDrawers());
                }
            }
            // Logout is a view inside the drawer, so it needs its own click listener that opens
            // the same confirmation dialog as the logout menu case.
            TextView logOutTextView = navigationView.findViewById(R.id.navigation_item_logout);
            if(logOutTextView != null) {
                logOutTextView.setOnClickListener(view1 -> {
                    LogoutConfirmationDialogFragment.confirm().show(getActivity().getSupportFragmentManager(), "LOGOUT_CONF_DLG");
                });
            }
        }

        // Enables the drawer's device-dependent entries when the device list is not empty. Errors
        // are ignored, so the menu stays as the hosting SafeZoneActivity left it.
        compositeDisposable.add(deviceService.getDeviceListObservable(false)
                .subscribe(devices -> {
                    boolean isNavMenuEmpty = devices.isEmpty();
                    ((SafeZoneActivity) getActivity()).updateNavMenuItems(navigationView, !isNavMenuEmpty, devices);
                }, throwable -> {
                }));

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Only the drawer flavours get the map menu with the message-center action.
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            getActivity().getMenuInflater().inflate(R.menu.map, menu);
            this.mMenu = menu;
            if (menu != null) {
                MenuItem notificationsMenuItem = menu.findItem(R.id.action_message_center);
                if (notificationsMenuItem != null) {
                    // Menu items with a custom action view do not send their clicks to
                    // onOptionsItemSelected on their own, so the action view forwards them here.
                    notificationsMenuItem.getActionView().setOnClickListener(v -> onOptionsItemSelected(notificationsMenuItem));
                }
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            // Uses the stored menu rather than the parameter. It is the same menu once
            // onCreateOptionsMenu has run, and null before that, which updateNotificationsCounter
            // ignores.
            updateNotificationsCounter(mMenu);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            // Refreshes the badge each time the screen becomes visible, then listens for the
            // message refresh broadcast until onStop.
            CheckNotificationsCounter(mMenu);
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, new IntentFilter("com.ralsato.action.messages.refresh"));
        }
    }

    /**
     * On each message refresh broadcast it asks the message center for the new-event count, then
     * redraws the badge whether the request succeeds or fails. The badge value itself comes from
     * preferences, not from the result.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("EventLog counter update");
            compositeDisposable.add(messageCenterService.getNewEventsCount()
                    .subscribe(events -> {
                        CheckNotificationsCounter(mMenu);
                    }, throwable -> {
                        CheckNotificationsCounter(mMenu);
                    }));
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The menu's navigation action opens the drawer from the left edge; the message-center
            // action opens the notifications screen.
            case R.id.action_navigation_menu: {
                drawerLayout.openDrawer(Gravity.LEFT);
                return true;
            }
            case R.id.action_message_center: {
                OpenNotifications();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The zone list is only loaded when the device is online and not in airplane mode.
        // Otherwise the host activity is closed at once.
        if (isConnected(getActivity()) && !NetworkUtil.isAirPlaneMode(getContext())) {
            compositeDisposable.add(deviceService.getDeviceListObservable(false)
                    .subscribe(this::onGetDevices, throwable -> {
                        // If the device list cannot be loaded, adding is disabled, as it is for a
                        // guest user.
                        disableAddingSafeZones();
                    }));
        } else {
            getActivity().finish();
        }
    }

    /**
     * Runs on each resume with a fresh device list. A user who is not primary loses the add
     * button. If there are no devices, no zones are requested and the callback is told loading has
     * ended.
     */
    private void onGetDevices(ArrayList<Device> devices) {
        this.devices = devices;

        if (!isPrimaryUser(devices)) {
            this.bPrimaryUser = false;
            disableAddingSafeZones();
        }

        if (this.devices.size() > 0) {
            // If the safe zone request fails, the user is sent back, the error is logged and a
            // toast is shown. The activity is checked because the fragment may already be
            // detached.
            compositeDisposable.add(safeZoneServiceV2.getSafeZoneList()
                    .subscribe(res -> onGetSafeZones(res.getData()), error -> {
                                final Activity activity = getActivity();
                                if (activity != null) {
                                    activity.onBackPressed();
                                    Timber.e("getSafeZoneList failed: %s", error.getMessage());
                                    Toast.makeText(activity, R.string.toast_error_when_getting_safezones,
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                    ));
        } else {
            callback.ready();
        }
    }

    /**
     * Rebuilds the adapter contents from the server list. With a chosen device, a zone is kept
     * when any of its device settings matches that device's id. Otherwise a zone is kept when any
     * of its settings matches a device in the list. In that case silent settings with no date,
     * start time or end time are skipped, and the id check stops a zone from being added twice.
     */
    private void onGetSafeZones(final List<SafeZoneV2> safeZones) {
        adapter.clear();

        List<SafeZoneV2> list = new ArrayList<>();

        for (SafeZoneV2 safeZone : safeZones) {
            if (theDevice != null) {
                for (SafeZoneV2.SafeZoneSettings settings : safeZone.getDevices()) {
                    // Device ids are compared as Integer values, so the settings' device id is
                    // converted with Integer.valueOf before compareTo.
                    if (theDevice.getId().compareTo(Integer.valueOf(settings.getDeviceId())) == 0) {
                        list.add(safeZone);
                        break;
                    }
                }
            } else {
                for (SafeZoneV2.SafeZoneSettings settings : safeZone.getDevices()) {
                    if (settings.isSilent()) {
                        // A silent entry needs a date and both times to count. Without them this
                        // settings entry cannot make the zone appear.
                        if (settings.getDate() == null || TextUtils.isEmpty(settings.getSilentStartTime()) || TextUtils.isEmpty(settings.getSilentEndTime())) {
                            continue;
                        }
                    }
                    for (Device device : devices) {
                        if (device.getId().compareTo(Integer.valueOf(settings.getDeviceId())) == 0) {
                            boolean isFound = false;
                            // Several settings entries of one zone can match known devices. This
                            // scan of the zones already kept stops the same zone from being added
                            // again.
                            for (SafeZoneV2 item : list) {
                                if (item.getId() == safeZone.getId()) {
                                    isFound = true;
                                    break;
                                }
                            }
                            if (isFound) continue;
                            list.add(safeZone);
                            break;
                        }
                    }
                }
            }
        }
        // The adapter is cleared at the start and refilled here, so the list only holds this
        // response's zones.
        adapter.addAll(list);
        adapter.notifyDataSetChanged();

        if (CollectionUtils.isEmpty(list)) {
            showFirstSafeZoneMessage();
        }

        // ready() is called after the list is filled, whether it is empty or not.
        callback.ready();

        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            // On the drawer flavours, a separate info text stands in for the hidden empty view and
            // is only visible when no zone matched.
            TextView infosTextView = getActivity().findViewById(R.id.safe_zone_infos);
            infosTextView.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Points the empty view at the "add a device" message and hides the add button. It looks up
     * views through the activity, so it needs the fragment to be attached.
     */
    private void disableAddingSafeZones() {
        listViewSafeZones.setEmptyView(getActivity().findViewById(R.id.empty));
        ((TextView)getActivity().findViewById(R.id.empty)).setText(getString(R.string.you_must_add_device));
        getActivity().findViewById(R.id.button_add).setVisibility(View.GONE);
    }

    /**
     * On the drawer flavours the empty view is hidden, because onGetSafeZones shows the info text
     * instead. The text is still set in both cases, chosen by whether the user is primary.
     */
    private void showFirstSafeZoneMessage() {
        TextView view;
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp())
        {
            view = getActivity().findViewById(R.id.empty);
            view.setVisibility(View.GONE);
        } else {
            view = getActivity().findViewById(R.id.empty);
        }

        if (bPrimaryUser) {
            view.setText(getString(R.string.enter_first_safezone));
        }
        else {
            view.setText(getString(R.string.guest_safezone));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host activity taken in onCreate.
        callback = null;
    }

    @OnItemClick(R.id.safe_zone_list)
    public void editSafeZone(int position) {
        // The clicked zone is passed with a copy of the full list, so the receiver can change its
        // list without touching the adapter's backing list.
        SafeZoneV2 safeZone = adapter.getItem(position);
        callback.editSafeZone(safeZone, new ArrayList<>(safeZones));
    }

    @OnClick(R.id.button_add)
    public void handleAdd(View v) {
        callback.addSafeZone(new ArrayList<>(safeZones));
    }

    /**
     * Implemented by the hosting activity. Add and edit get a snapshot of the zones on screen, and
     * ready() marks the end of a load.
     */
    public interface Callback {
        void editSafeZone(SafeZoneV2 safeZone, ArrayList<SafeZoneV2> adapterList);
        void addSafeZone(ArrayList<SafeZoneV2> adapterList);
        void loading();
        void ready();
    }

    private List<SafeZoneV2> SortSafeZones(List<SafeZoneV2> safeZones) {
        Collections.sort(safeZones, new Comparator<SafeZoneV2>() {
            @Override
            public int compare(SafeZoneV2 safeZoneV2, SafeZoneV2 t1) {
                return safeZoneV2.getName().compareTo(t1.getName());
            }
        });

        return safeZones;
    }

    /**
     * ArrayAdapter over the fragment's safeZones list, so adapter clear and addAll calls change
     * that same list. Each row shows a 1-based index, the zone name, an active or inactive dot and
     * the names of the zone's devices.
     */
    public class SafeZoneAdapter extends ArrayAdapter<SafeZoneV2> {

        SafeZoneAdapter() {
            super(SafeZoneFragment.this.getActivity(), R.layout.item_safe_zone, safeZones);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if(row == null) {
                // Reuses the recycled row when there is one. A new row is inflated without a
                // parent, so layout parameters are not taken from the list.
                row = getActivity ().getLayoutInflater ().inflate (R.layout.item_safe_zone, null);
            }

            SafeZoneV2 safeZone = getItem (position);
            if(safeZone != null) {
                for (SafeZoneV2.SafeZoneSettings settings : safeZone.getDevices()) {
                    boolean isEnabled = settings.isEnable();
                    if (settings.isSilent()) {
                        String[] day = {"", "", ""};
                        List<Integer> days = settings.getSilentDays();
                        String strDays = "";
                        for (int i = 0; i < settings.getSilentDays().size(); i++) {
                            switch (days.get(i)) {
                                // Day numbers run from 1 for Monday to 7 for Sunday, and any other
                                // value maps to an empty string. For example, silent days [1, 3]
                                // build day[0] as the short Monday name, ", ", then the short
                                // Wednesday name.
                                case 1:
                                    strDays = getString(R.string.monday_short);
                                    break;
                                case 2:
                                    strDays = getString(R.string.tuesday_short);
                                    break;
                                case 3:
                                    strDays = getString(R.string.wednesday_short);
                                    break;
                                case 4:
                                    strDays = getString(R.string.thursday_short);
                                    break;
                                case 5:
                                    strDays = getString(R.string.friday_short);
                                    break;
                                case 6:
                                    strDays = getString(R.string.saturday_short);
                                    break;
                                case 7:
                                    strDays = getString(R.string.sunday_short);
                                    break;
                                default:
                                    strDays = "";
                                    break;
                            }
                            if (TextUtils.isEmpty(day[0])) {
                                day[0] = strDays;
                            } else {
                                day[0] = day[0].concat(", ").concat(strDays);
                            }
                        }
                        try {
                            // Times are stored in 24-hour form and shown in 12-hour form. For
                            // example "14:30" parses and formats as "2:30 PM", with the AM/PM
                            // marker taken from the default locale. A missing or malformed time is
                            // only logged.
                            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdfTo24HourClock = new SimpleDateFormat("HH:mm");
                            Date startTime = sdfTo24HourClock.parse(settings.getSilentStartTime());
                            Date endTime = sdfTo24HourClock.parse(settings.getSilentEndTime());
                            SimpleDateFormat sdfTo12HourClock = new SimpleDateFormat("h:mm a");
                            day[1] = String.format(getString(R.string.school_mode_row_date_and_time), sdfTo12HourClock.format(startTime), sdfTo12HourClock.format(endTime));
                        } catch (Exception e) {
                            Timber.e("Parsing error in SafeZoneAdapter(): " + e.getMessage());
                        }

                        day[2] = String.format("%s-%s", day[0], day[1]);
                    }
                }

                // The drawer flavours frame each row in blue when the zone is enabled and light
                // grey when it is not.
                if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp())
                {
                    ViewGroup viewGroup = row.findViewById(R.id.Layout_Frame);
                    if(viewGroup != null)
                        viewGroup.setBackground(getResources().getDrawable(safeZone.isEnabled() ? R.drawable.background_white_rounder_blue : R.drawable.background_white_rounder_light_grey, null));
                }

                TextView index = row.findViewById(R.id.safe_zone_index);
                if (index != null) {
                    // Positions start at 0, so the first row shows "1".
                    index.setText(String.valueOf(position + 1));
                }

                TextView safeZoneName = row.findViewById(R.id.safe_zone_name);
                if (safeZoneName != null) {
                    safeZoneName.setText(safeZone.getName());
                }

                ImageView isActiveSafeZone = row.findViewById(R.id.safe_zone_active);
                // The active dot view is not null-checked like the text views, so the row layout
                // must contain it.
                isActiveSafeZone.setImageDrawable(getResources().getDrawable(safeZone.isEnabled() ? R.drawable.circle_active : R.drawable.circle_grey, null));

                TextView safeZoneNames = row.findViewById(R.id.safe_zone_devices);
                if (safeZoneNames != null) {
                    safeZoneNames.setText(extractNames(safeZone.getDevices()));
                }
            }
            return row;
        }

        // Names of the devices enabled in the safe zone, or of all its devices when none is enabled
        private String extractNames(List<SafeZoneV2.SafeZoneSettings> safeZoneLists) {
            // Each settings entry is matched against the fragment's device list, and every match
            // adds the device's first name followed by ", ".
            StringBuilder sb = new StringBuilder ();
            int nEnabled = 0;
            for (SafeZoneV2.SafeZoneSettings settings : safeZoneLists) {
                if (settings.isEnable()) {
                    ++nEnabled;
                }
            }

            for (SafeZoneV2.SafeZoneSettings settings : safeZoneLists) {
                for (Device device : devices) {
                    if (device.getId ().compareTo (Integer.valueOf(settings.getDeviceId())) == 0) {
                        boolean isEnabled = settings.isEnable();
                        // When at least one entry is enabled only enabled devices are named. When
                        // none is, every matched device is named, so the row is not blank.
                        if (isEnabled || nEnabled == 0) {
                            sb.append(device.getFirstName()).append(", ");
                        }
                    }
                }
            }
            if (sb.length () > 0) {
                // Cuts the last two characters to drop the trailing separator, turning "A, B, "
                // into "A, B". An empty builder is left as it is.
                sb.setLength ((sb.length () - 2));
            }
            return sb.toString();
        }
    }

    public void setDrawerLayout(final View view, Toolbar toolbar) {
        FragmentActivity fragmentActivity = getActivity();
        // Looks the drawer up again from the inflated view, by the same id as the bound field.
        drawerLayout = view.findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(fragmentActivity, drawerLayout, toolbar, R.string.navigation_open_drawer, R.string.navigation_close_drawer) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        // Registering the toggle as a drawer listener lets its icon follow the drawer's open and
        // close. syncState then matches the icon to the drawer's current state.
        drawerLayout.addDrawerListener(actionBarDrawerToggle);

        actionBarDrawerToggle.syncState();
    }

    private void OpenLeaderBoard() {
        // Airplane mode is checked before connectivity, so in airplane mode the user sees that
        // dialog rather than the no-connection one.
        if (!NetworkUtil.isAirPlaneMode(getActivity())) {
            if (isConnected(getActivity())) {
                ArrayList<Device> deviceMap = deviceService.getDeviceList();
                ArrayList<Device> arrayListDeviceList = new ArrayList<>();
                arrayListDeviceList.addAll(deviceMap);
                Intent intent = new Intent(getActivity(), ActivityCenterActivity.class);
                // The device list is copied into a new ArrayList and sent as a Serializable extra
                // to the activity center.
                intent.putExtra("com.ralsato.service.extra.devices", arrayListDeviceList);
                startActivity(intent);
            } else {
                showNoConnectionDialog();
            }
        } else {
            showAirPlaneModeDialog();
        }
    }

    protected void OpenNotifications() {
        final List<Device> deviceList = deviceService.getDeviceList();
        Intent intent = new Intent(getActivity(), MessageCenterActivity.class);
        // Devices are passed as a Device array, which is Serializable, under the message center's
        // extra key.
        intent.putExtra(MessageCenterFragment.EXTRA_DEVICES, (Serializable) deviceList.toArray(new Device[deviceList.size()]));
        startActivity(intent);
    }

    private void OpenContacts() {
        if (!NetworkUtil.isAirPlaneMode(getActivity())) {
            if (isConnected(getActivity())) {
                Intent intent = new Intent(getActivity(), ContactListActivity.class);
                startActivity(intent);
            } else {
                showNoConnectionDialog();
            }
        } else {
            showAirPlaneModeDialog();
        }
    }

    protected void handleNavigationItemSelected(MenuItem menuItem, int activeItemId) {
        // The drawer is closed first, so it closes even when the method returns early below.
        drawerLayout.closeDrawers();

        if (getActivity() == null) {
            return;
        } else {
            Intent intent;
            final List<Device> deviceList = deviceService.getDeviceList();

            int id = menuItem.getItemId();
            // Selecting the item for the current screen does nothing; with this fragment's
            // listener that is the safe zones entry.
            if (id == activeItemId) {
                return;
            }
            switch (id) {
                case R.id.navigation_item_my_account:
                    // Stores whether the user is primary before the profile screen opens, so that
                    // screen can read it from preferences.
                    preferencesManager.setPrimaryUser(isPrimaryUser(deviceList));
                    intent = new Intent(getActivity(), EditProfileActivity.class);
                    intent.putExtra("com.ralsato.service.extra.devices", (Serializable) deviceList.toArray(new Device[deviceList.size()]));
                    startActivity(intent);
                    break;

                case R.id.navigation_item_contacts:
                    OpenContacts();
                    break;

                case R.id.navigation_item_daily_planner:
                    if (!NetworkUtil.isAirPlaneMode(getActivity())) {
                        if (isConnected(getActivity())) {
                            intent = new Intent(getActivity(), DailyPlannerActivity.class);
                            startActivity(intent);
                        } else {
                            showNoConnectionDialog();
                        }
                    } else {
                        showAirPlaneModeDialog();
                    }
                    break;

                case R.id.navigation_item_devices:
                case R.id.navigation_item_map:
                    drawerLayout.closeDrawers();
                    // Records the chosen entry for the map screen, then brings MapActivity forward
                    // with CLEAR_TOP and finishes this screen instead of stacking another map
                    // screen on top of it.
                    preferencesManager.setDashBoardCommand(id);
                    intent = new Intent(getActivity(), MapActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().finish();
                    break;

                case R.id.navigation_item_leaderboard:
                    OpenLeaderBoard();
                    break;

                case R.id.navigation_item_logout:
                    LogoutConfirmationDialogFragment.confirm().show(getActivity().getSupportFragmentManager(), "LOGOUT_CONF_DLG");
                    break;

                case R.id.navigation_item_message:
                    if (!NetworkUtil.isAirPlaneMode(getActivity())) {
                        if (isConnected(getActivity())) {
                            intent = new Intent(getActivity(), TokkActivity.class);
                            intent.putExtra("com.ralsato.service.extra.devices", (Serializable) deviceList.toArray(new Device[deviceList.size()]));
                            startActivity(intent);
                        } else {
                            showNoConnectionDialog();
                        }
                    } else {
                        showAirPlaneModeDialog();
                    }
                    break;

                case R.id.navigation_item_notifications:
                    OpenNotifications();
                    break;

                case R.id.navigation_item_plans:
                    // The plans page is opened from a URL string resource in whatever app handles
                    // ACTION_VIEW.
                    Uri uri = Uri.parse(getString(R.string.url_plans));
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    break;

                case R.id.navigation_item_safe_zones:
                    if (!NetworkUtil.isAirPlaneMode(getActivity())) {
                        if (isConnected(getActivity())) {
                            intent = new Intent(getActivity(), SafeZoneActivity.class);
                            startActivity(intent);
                        } else {
                            showNoConnectionDialog();
                        }
                    } else {
                        showAirPlaneModeDialog();
                    }
                    break;

                case R.id.navigation_item_settings:
                    intent = new Intent(getActivity(), AppSettingsActivity.class);
                    startActivity(intent);
                    break;

                case R.id.navigation_item_support:
                    if (!NetworkUtil.isAirPlaneMode(getActivity())) {
                        if (isConnected(getActivity())) {
                            intent = new Intent(getActivity(), SupportActivity.class);
                            startActivity(intent);
                        } else {
                            showNoConnectionDialog();
                        }
                    } else {
                        showAirPlaneModeDialog();
                    }
                    break;
            }
        }
    }

    protected void CheckNotificationsCounter(final Menu menu) {
        // Queries the server only when more than 60,000 ms have passed since the last check stored
        // in preferences. For example, 90 s since the last check triggers a query, while 30 s only
        // redraws the badge. Either way the badge is redrawn, after success or error alike.
        if (System.currentTimeMillis() - preferencesManager.getLastTimeNotificationsChecking() > 60 * 1000) { // 1min
            Timber.i("Check notifications count");
            compositeDisposable.add(messageCenterService.getNewEventsCount()
                    .subscribe(events -> updateNotificationsCounter(menu),
                            throwable -> updateNotificationsCounter(menu)));
        } else {
            Timber.i("Notifications checking time laps too short. Ignored.");
            updateNotificationsCounter(menu);
        }
    }

    /**
     * The badge shows the counter stored in preferences and is hidden when that count is zero or
     * less. A null menu, a missing item or a missing badge view leaves everything unchanged.
     */
    protected void updateNotificationsCounter(final Menu menu) {
        if (menu != null) {
            MenuItem notifications = menu.findItem(R.id.action_message_center);
            if (notifications != null) {
                TextView counter = notifications.getActionView().findViewById(R.id.counter_badge);
                int count = preferencesManager.getLastNotificationsCounter();
                if (counter != null) {
                    counter.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                    counter.setText(String.valueOf(count));
                }
            }
        }
    }
}
