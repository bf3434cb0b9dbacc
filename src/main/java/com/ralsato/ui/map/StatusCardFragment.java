/*
 * Runs the status card shown over the map for one device: it picks a flavour-specific set of up to
 * five action buttons, maps each tap to an action by index, and reflects selection, turbo
 * (shutdown) state and active tracking in button colours and visibility. Tracking, refresh and
 * settings changes go to the hosting MapActivity and to a MapViewModel shared at activity scope.
 * Settings arrive through onGetSettings, and turbo-mode toggles return early until they have.
 * Active tracking is stopped automatically by a per-device main-thread Handler timer. While
 * resumed, the card listens for local call broadcasts that update or dismiss the pending call
 * dialog.
 */
package com.ralsato.ui.map;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.model.Marker;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.service.CallService;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.framework.settings.DeviceSettingsService;
import com.ralsato.framework.settings.model.DeviceSettingsV2;
import com.ralsato.service.EmergencyService;
import com.ralsato.service.MapService;
import com.ralsato.ui.BaseFragment;
import com.ralsato.ui.locationhistory.LocationHistoryActivity;
import com.ralsato.ui.profile.Action;
import com.ralsato.ui.profile.ChildProfileActivity;
import com.ralsato.ui.safezone.SafeZoneActivity;
import com.ralsato.ui.settings.ContactListActivity;
import com.ralsato.ui.settings.WatchSettingsActivity;
import com.ralsato.ui.tokk.TokkActivity;
import com.ralsato.ui.tokk.TokkMessageActivity;
import com.ralsato.util.FlavourUtil;
import com.ralsato.util.NetworkUtil;
import com.ralsato.util.PhoneCallUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import timber.log.Timber;

/**
 * Several paths cast requireActivity() to MapActivity, so the card assumes that activity hosts it.
 */
public class StatusCardFragment extends BaseFragment {
    /**
     * Bundle key under which the displayed device survives recreation; written in
     * onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_THE_DEVICE = "Device";
    /**
     * Order matters: index i of the chosen array is what button i+1 triggers through
     * handleActionItem. This default set is the only one with five entries, so only it can fill
     * the fifth button.
     */
    private static final Action[] WATCH_ACTIONS_GENERIC = {
            Action.SEND_MESSAGE,
            Action.CALL_WATCH,
            Action.APP_STATION,
            Action.TURBO_MODE,
            Action.EMERGENCY_MODE
    };
    /**
     * Four actions for one flavour; configureActionButtons hides the fifth button's container, so
     * handleActionItem is not asked for index 4 of this array.
     */
    private static final Action[] WATCH_ACTIONS_GABB = {
            Action.CALL_WATCH, Action.SEND_MESSAGE,
            Action.START_TRACKING, Action.APP_STATION
    };
    private static final Action[] TRACKER_ACTIONS = {
            Action.APP_STATION,
            Action.TURBO_MODE
    };
    /**
     * Shared by three flavours; START_TRACKING sits last, so it lands on button four, whose look
     * startTracking and localStopTracking restyle.
     */
    private static final Action[] WATCH_ACTIONS_COSMO = {
            Action.CALL_WATCH, Action.SEND_MESSAGE, Action.APP_STATION, Action.START_TRACKING
    };
    /**
     * Request code passed with the CALL_PHONE permission request in checkCallPermission.
     */
    public static final int REQ_PERMISSIONS_CALL = 103;
    /**
     * Device currently shown on the card; set by display, restored from saved state, and read by
     * most actions.
     */
    private Device theDevice;
    /**
     * Latest settings for theDevice, stored by onGetSettings and onSettingsUpdated;
     * toggleTurboMode does nothing while it is null.
     */
    private DeviceSettingsV2 theSettings;
    /**
     * Action array chosen in configureActionButtons; it stays null until that method runs for a
     * device that reports isInitialized.
     */
    private Action[] actions;
    private Date theCurrentTime;

    /**
     * Labels for action buttons one to five, matching action array indices 0 to 4.
     */
    @BindView(R.id.label_one)
    TextView lblOne;
    @BindView(R.id.label_two)
    TextView lblTwo;
    @BindView(R.id.label_three)
    TextView lblThree;
    @BindView(R.id.label_four)
    TextView lblFour;
    @BindView(R.id.label_five)
    TextView lblFive;

    /**
     * Tappable icons; each click handler below forwards its fixed index to handleActionItem.
     */
    @BindView(R.id.button_one)
    ImageView btnOne;
    @BindView(R.id.button_two)
    ImageView btnTwo;
    @BindView(R.id.button_three)
    ImageView btnThree;
    @BindView(R.id.button_four)
    ImageView btnFour;
    @BindView(R.id.button_five)
    ImageView btnFive;

    /**
     * Containers holding each button with its label; hiding one removes the whole action from the
     * card.
     */
    @BindView(R.id.layout_button_one)
    ViewGroup linearlOne;
    @BindView(R.id.layout_button_two)
    ViewGroup linearlTwo;
    @BindView(R.id.layout_button_three)
    ViewGroup linearlThree;
    @BindView(R.id.layout_button_four)
    ViewGroup linearlFour;
    @BindView(R.id.layout_button_five)
    ViewGroup linearlFive;
    /**
     * Spacer layouts; configureButton hides the spacer passed with a button whenever it hides that
     * button.
     */
    @BindView(R.id.layout_space_button_two)
    LinearLayout linearSpaceButtonTwo;
    @BindView(R.id.layout_space_button_three)
    LinearLayout linearSpaceButtonThree;
    @BindView(R.id.layout_space_button_four)
    LinearLayout linearSpaceButtonFour;
    @BindView(R.id.layout_space_button_five)
    LinearLayout linearSpaceButtonFive;
    @BindView(R.id.layout_space_button_right)
    LinearLayout linearSpaceRight;

    /**
     * Used in only one flavour, where updateButtonRefreshLocation shows it while a location
     * refresh is running.
     */
    @BindView(R.id.button_four_progress)
    ProgressBar btnFourProgress;
    /**
     * Root of the card; showStatusCard reveals it once settings for the shown device arrive.
     */
    @BindView(R.id.status_card_container)
    LinearLayout layoutStatusCard;
    /**
     * populate sets both of these containers to GONE whether or not the device reports a valid
     * location.
     */
    @BindView(R.id.device_location_source_container)
    View viewValidContainer;
    @BindView(R.id.device_location_source_invalid_container)
    View viewInvalidContainer;
    @BindView(R.id.address_free_form)
    TextView txtAddrFreeForm;
    @BindView(R.id.device_battery_indicator)
    TextView txtBatteryInd;
    @BindView(R.id.device_battery_level)
    TextView txtBatteryLevel;
    @BindView(R.id.device_accuracy)
    TextView txtDeviceAccuracy;
    @BindView(R.id.device_last_update)
    TextView txtLastUpdate;
    @BindView(R.id.device_invalid_last_update)
    TextView txtInvalidLastUpdate;
    @BindView(R.id.device_location_source)
    ImageView imgLocationSource;
    @BindView(R.id.buttonCloseCard)
    ImageView mButtonCloseCard;

    private CallService callService;

    /**
     * Non-null only while displayButtonsSelected reports a selected device; CALL_WATCH,
     * START_TRACKING, TURBO_MODE and refreshDeviceLocation read its shutdown state.
     */
    public Device mCurrentDevice = null;

    /**
     * These lookups run at field initialisation, so the application's service component must exist
     * before this fragment is constructed.
     */
    private DeviceService deviceService = RalsaToApplication.getServiceComponent().getDeviceService();
    private DeviceSettingsService settingsService = RalsaToApplication.getServiceComponent().getDeviceSettingService();
    private AppPreferencesManager preferencesManager = RalsaToApplication.getApplication().getAppPrefsManager();
    /**
     * Per-device active-tracking flag keyed by device id, written on every displayButtonsSelected
     * call.
     */
    public Map<Integer, Boolean> isTrackingById = new HashMap<>();
    /**
     * Pending auto-stop timer per device id; getSettings clears the previous handler's callbacks
     * before storing a new one, so at most one stop is scheduled per device.
     */
    public Map<Integer, Handler> handlerToStopTracking = new HashMap<>();
    /**
     * Call dialog awaiting a push result; set only after a call request succeeds and cleared on
     * failure, and the broadcast receiver ignores events while it is null.
     */
    private AlertDialog callAlertDialog;
    /**
     * Held in a field so the positive-button lambda can find the do-not-show switch inside the
     * built dialog.
     */
    private AlertDialog alertDialogActiveTracking;
    /**
     * Selection flag from displayButtonsSelected; it decides button visibility and whether
     * messaging targets one device or all of them.
     */
    private boolean mbDeviceselected;

    /**
     * Local lost-mode state, seeded from settings in onGetSettings and flipped only after the
     * service call succeeds.
     */
    private boolean isLost;

    /**
     * Listener for turbo and emergency changes, set through setStatusCardCallBack; it may be null,
     * and each call site checks.
     */
    private OnStatusCardCallback mStatusCardCallback;



    /**
     * Obtained at activity scope, so the map and this card observe the same location-update state.
     */
    private MapViewModel mapViewModel;
    /**
     * At most one refresh popup is kept; refreshDeviceLocation dismisses a showing one before
     * starting a new refresh.
     */
    private AlertDialog mAlertDialogUpdateLocation;
    /**
     * Set true when refreshDeviceLocation starts a refresh.
     */
    boolean deviceStillRefreshing = false;

    /**
     * Attaches an empty arguments bundle; the device is supplied later through display rather than
     * through arguments.
     */
    public static StatusCardFragment newInstance() {
        Bundle args = new Bundle();
        StatusCardFragment fragment = new StatusCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapViewModel = new ViewModelProvider(requireActivity()).get(MapViewModel.class);

        // On recreation the last shown device is restored so onResume can redraw it.
        if(savedInstanceState!=null){
            theDevice = (Device)savedInstanceState.getSerializable(KEY_THE_DEVICE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status_card, container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields annotated with BindView are null until this call, so display and the other view
        // methods must not run before onViewCreated.
        ButterKnife.bind(this, view);

        // Closing is delegated to the activity's back handling, so the host decides what closing
        // the card means.
        mButtonCloseCard.setOnClickListener(v->{
            requireActivity().onBackPressed();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so call broadcasts are only handled while
        // the fragment is resumed.
        registerPushNotificationsListener();
        theCurrentTime = new Date();

        // Redraws a device restored in onCreate or set by display before the fragment was resumed.
        if(theDevice!=null){
            display(theDevice);
        }

        // Each change of the selected device's update state restyles the refresh control through
        // updateButtonRefreshLocation.
        mapViewModel.getSelectedDeviceLocationUpdateState().observe(this, new Observer<State>() {
            @Override
            public void onChanged(State state) {
               updateButtonRefreshLocation(state);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        unregisterPushNotificationsListener();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is stored when no device has been shown, so onCreate then leaves theDevice null.
        if(theDevice!=null){
            outState.putSerializable(KEY_THE_DEVICE, theDevice);
        }
    }

    /**
     * Button one triggers index 0 of the current action array; the handlers below map buttons two
     * to five to indices 1 to 4.
     */
    @OnClick(R.id.button_one)
    public void handleButtonOne(View view) {
        handleActionItem(0);
    }

    @OnClick(R.id.button_two)
    public void handleButtonTwo(View view) {
        handleActionItem(1);
    }

    @OnClick(R.id.button_three)
    public void handleButtonThree(View view) {
        handleActionItem(2);
    }

    @OnClick(R.id.button_four)
    public void handleButtonFour(View view) {
        handleActionItem(3);
    }

    @OnClick(R.id.button_five)
    public void handleButtonFive(View view) {
        handleActionItem(4);
    }

    /**
     * Initialized devices get the full button layout for the current flavour; otherwise the card
     * falls back to the unselected state with no settings, so active tracking reads as off, and an
     * exception from that fallback is caught and ignored.
     */
    public void display(Device device) {
        this.theDevice = device;
        theCurrentTime = new Date();

        if (theDevice!=null && theDevice.isInitialized()) {
            configureActionButtons();
        } else {
            try {
                displayButtonsSelected(false, device, null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Applies selection and turbo state to the buttons. Turbo means the device is selected and
     * reports isShutdown; active tracking counts only when turbo is off and the settings enable
     * it. Example: selected, not shut down, settings enabled gives isTurboModeOn false and
     * isActiveTrackingEnabled true. device must be non-null because its id keys isTrackingById.
     */
    public void displayButtonsSelected(boolean bSelected, Device device, DeviceSettingsV2 settings) {
        mbDeviceselected = bSelected;
        mCurrentDevice = bSelected ? device : null;
        boolean isTurboModeOn = bSelected && device.isShutdown();
        boolean isActiveTrackingEnabled = !isTurboModeOn && settings != null && settings.isActiveTrackingEnabled();
        isTrackingById.put(device.id, isActiveTrackingEnabled);

        // Disables every child of button one's container while the device is in turbo mode.
        for (int i = 0; i < linearlOne.getChildCount(); i++) {
            linearlOne.getChildAt(i).setEnabled(!isTurboModeOn);
        }

        btnOne.setSelected(!isTurboModeOn);
        try {
            // Guarded because this can run while the fragment is detached or its views are
            // unbound; getResources throws when the fragment has no context.
            if (isAdded() && getView() != null && lblOne != null) {
                int color;
                if (isTurboModeOn)
                    color = getResources().getColor(R.color.button_disable_state, null);
                else
                    color = getResources().getColor(R.color.button_enable_state, null);
                lblOne.setTextColor(color);
            }
        } catch (Exception e) {

        }


        // One flavour has an icon beside label one that is tinted with the same enabled or
        // disabled colour.
        if (FlavourUtil.isCosmoApp()) {
            ImageView imageView = (ImageView) requireView().findViewById(R.id.label_one_icon);
            if (imageView != null) {
                int color;
                if (isTurboModeOn)
                    color = getResources().getColor(R.color.button_disable_state, null);
                else
                    color = getResources().getColor(R.color.button_enable_state, null);
                imageView.setColorFilter(color);
            }
        }

        // For a selected device the messaging icon shows only if that device supports native
        // messaging; with no selection it shows if any listed device does. Example: no selection
        // and devices A (no) and B (yes) hides it, then makes it VISIBLE and breaks at B.
        try {
            View imageView = requireView().findViewById(R.id.label_two_icon);
            if (imageView != null) {
                if (mCurrentDevice == null) {
                    ArrayList<Device> arrayList = deviceService.getDeviceList();
                    imageView.setVisibility(View.GONE);
                    for (Device device1 : arrayList) {
                        if (device1.hwSupportsCosmoNativeMessaging()) {
                            imageView.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                } else {
                    imageView.setVisibility(mCurrentDevice.hwSupportsCosmoNativeMessaging() ? View.VISIBLE : View.GONE);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        // Guest devices only get button two updated; their tracking and lost-mode containers are
        // hidden by updateButtonsVisibility and configureActionButtons.
        if (theDevice != null && theDevice.isGuest()) {
            btnTwo.setSelected(bSelected);
            btnTwo.setEnabled(true);
            lblTwo.setTextColor(getResources().getColor(R.color.button_enable_state, null));
        } else {
            btnTwo.setSelected(bSelected);
            btnTwo.setEnabled(true);
            lblTwo.setTextColor(getResources().getColor(R.color.button_enable_state, null));

            btnFour.setSelected(FlavourUtil.isCosmoApp() || FlavourUtil.isUKidApp() || FlavourUtil.isAccuTimeApp() ? isActiveTrackingEnabled : bSelected);
            // Button four is usable only for a selected device that is not in turbo mode.
            btnFour.setEnabled(!isTurboModeOn && bSelected);
            btnFour.setPressed(isActiveTrackingEnabled);
            btnFour.setSelected(!isTurboModeOn);
            lblFour.setTextColor(!isTurboModeOn && bSelected ? getResources().getColor(R.color.button_enable_state, null) : getResources().getColor(R.color.button_disable_state, null));
            // Pushes the tracking state to the map activity and restyles button four as active or
            // idle.
            startTracking(device.id, isActiveTrackingEnabled);

            btnFive.setSelected(false);
            lblFive.setTextColor(!isTurboModeOn && bSelected ? getResources().getColor(R.color.button_enable_state, null) : getResources().getColor(R.color.button_disable_state, null));
        }
        updateButtonsVisibility();
    }

    /**
     * Without a selection, button one, button four and the spacer before four are hidden; with
     * one, button one hides for trackers and button four with its spacer hides for guests. It
     * reads theDevice, so a selection requires a shown device.
     */
    private void updateButtonsVisibility() {
        if (mbDeviceselected) {
            linearlOne.setVisibility(theDevice.isTracker() ? View.GONE : View.VISIBLE);
            linearSpaceButtonFour.setVisibility(theDevice.isGuest() ? View.GONE : View.VISIBLE);
            linearlFour.setVisibility(theDevice.isGuest() ? View.GONE : View.VISIBLE);
        } else {
            linearlOne.setVisibility(View.GONE);
            linearlFour.setVisibility(View.GONE);
            linearSpaceButtonFour.setVisibility(View.GONE);
        }
    }

    /**
     * Expanded shows the labels and collapsed hides them; for guest devices only labels one and
     * two are changed, since four and five are hidden for them.
     */
    public void displayExpandedCard(boolean bExpanded) {
        if (theDevice != null && theDevice.isGuest()) {
            lblOne.setVisibility(bExpanded ? View.VISIBLE : View.GONE);
            lblTwo.setVisibility(bExpanded ? View.VISIBLE : View.GONE);
        } else {
            lblOne.setVisibility(bExpanded ? View.VISIBLE : View.GONE);
            lblTwo.setVisibility(bExpanded ? View.VISIBLE : View.GONE);
            lblFour.setVisibility(bExpanded ? View.VISIBLE : View.GONE);
            lblFive.setVisibility(bExpanded ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Chooses the action array for the flavour and fills each button through configureButton,
     * passing the spacer that follows it. In two flavours call and message hide on trackers.
     * Button five's container is hidden before the branch, so only the default branch can show it
     * again, and only when the device supports lost mode.
     */
    private void configureActionButtons() {
        int type = theDevice.getType();
        linearSpaceButtonFive.setVisibility(theDevice.isGuest() ? View.GONE : View.VISIBLE);
        linearlFive.setVisibility(theDevice.isGuest() ? View.GONE : View.VISIBLE);
        linearlFive.setVisibility(View.GONE);
        if (FlavourUtil.isGabbApp()) {
            actions = WATCH_ACTIONS_GABB;
            configureButton(actions[0], btnOne, lblOne, !theDevice.isTracker(), linearlOne, linearSpaceButtonTwo);
            configureButton(actions[1], btnTwo, lblTwo, !theDevice.isTracker(), linearlTwo, linearSpaceButtonThree);
            configureButton(actions[2], btnThree, lblThree, true, linearlThree, linearSpaceButtonFour);
            configureButton(actions[3], btnFour, lblFour, true, linearlFour, linearSpaceButtonFive);
        } else if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            actions =  WATCH_ACTIONS_COSMO;
            configureButton(actions[0], btnOne, lblOne, true, linearlOne, linearSpaceButtonTwo);
            configureButton(actions[1], btnTwo, lblTwo, true, linearlTwo, linearSpaceButtonThree);
            configureButton(actions[2], btnThree, lblThree, true, linearlThree, linearSpaceButtonFour);
            // Button four is the last button in this flavour, so the right-hand spacer goes with
            // it.
            configureButton(actions[3], btnFour, lblFour, true, linearlFour, linearSpaceRight);

        } else {
            actions = WATCH_ACTIONS_GENERIC;
            configureButton(actions[0], btnOne, lblOne, !theDevice.isTracker(), linearlOne, linearSpaceButtonTwo);
            configureButton(actions[1], btnTwo, lblTwo, !theDevice.isTracker(), linearlTwo, linearSpaceButtonThree);
            configureButton(actions[2], btnThree, lblThree, true, linearlThree, linearSpaceButtonFour);
            configureButton(actions[3], btnFour, lblFour, true, linearlFour, linearSpaceButtonFive);
            configureButton(actions[4], btnFive, lblFive, theDevice.supportsLostMode(), linearlFive, linearSpaceRight);
        }

        // Reapplies selection-based visibility, which can hide buttons that configureButton has
        // just shown.
        updateButtonsVisibility();
    }

    /**
     * Looks up the action at the tapped index in the current array, so the same button does
     * different things per flavour; actions without a case below show a toast.
     */
    private void handleActionItem(int position) {
        Action action = actions[position];
        switch (action) {
            case SEND_MESSAGE:
                handleMessaging();
                break;

            case CALL_WATCH:
                // mCurrentDevice is non-null only while a device is selected, so it is checked
                // before its shutdown state is read.
                if(mCurrentDevice == null || !mCurrentDevice.isShutdown()){
                    makeDirectCallToDevice();
                }
                break;

            case EMERGENCY_MODE:
                toggleLostMode();
                break;

            case START_TRACKING:
                // Ignored with no selection or while the selected device is shut down.
                if(mCurrentDevice != null && !mCurrentDevice.isShutdown()){
                    linearlFour.setEnabled(false);
                    // Disables the container for 500 ms; the posted runnable re-enables it.
                    linearlFour.postDelayed(() -> linearlFour.setEnabled(true), 500);
                    // Toggles active tracking, then resets the device's icon and location state on
                    // the map activity and stops its running timer there.
                    toggleTurboMode(null);
                    ((MapActivity) requireActivity()).resetDeviceIcon(theDevice);
                    ((MapActivity) requireActivity()).displayLocationStateWarning(theDevice, State.Clear.INSTANCE);
                    ((MapActivity) requireActivity()).addOrUpdateState(theDevice.id, State.Clear.INSTANCE);
                    // The timer entry may be absent, so it is checked before it is stopped.
                    if(((MapActivity) requireActivity()).deviceTimers.get(theDevice.id) != null) {
                        ((MapActivity) requireActivity()).deviceTimers.get(theDevice.id).isRunning = false;
                    }
                }
                break;

            case CONTACTS:
                startActivity(new Intent(getActivity(), ContactListActivity.class));
                break;

            case LOCATION_HISTORY:
                Intent locationIntent = new Intent(getActivity(), LocationHistoryActivity.class);
                locationIntent.putExtra("device", theDevice);
                startActivity(locationIntent);
                break;
            case SETTINGS:
                Intent settingsIntent = new Intent(getActivity(), WatchSettingsActivity.class);
                settingsIntent.putExtra(WatchSettingsActivity.EXTRA_DEVICE, theDevice);
                startActivity(settingsIntent);
                break;

            case SAFEZONE:
                Intent intent = new Intent(getActivity(), SafeZoneActivity.class);
                intent.putExtra(SafeZoneActivity.EXTRA_DEVICE, theDevice);
                startActivity(intent);
                break;

            case MAP:
                requireActivity().finish();
                break;

            case DASHBOARD:
                Intent profileIntent = new Intent(getActivity(), ChildProfileActivity.class);
                profileIntent.putExtra("device", theDevice);
                startActivity(profileIntent);
                break;

            case APP_STATION:
                // The store link is the configured base URL string with the device IMEI appended.
                Uri link = Uri.parse(getString(R.string.url_cosmo_store_imei) + theDevice.getImei());
                startActivity(new Intent(Intent.ACTION_VIEW, link));
                break;

            case TURBO_MODE:
                // Same guard as START_TRACKING: it needs a selected device that is not shut down.
                if (mCurrentDevice != null && !mCurrentDevice.isShutdown()) {
                    toggleTurboMode(null);
                }
                break;

            default:
                Toast.makeText(getActivity(), "Not implemented.", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Informs the map activity first, then styles button four: active uses the active background,
     * icon and text, while inactive resets it to white, the selector icon and black text.
     */
    private void startTracking(int id,boolean isEnabled){
        ((MapActivity) requireActivity()).startTracking(id, isEnabled);
        if(isEnabled){
            linearlFour.setBackgroundColor(getColor(R.color.action_active_start_tracking_background));
            btnFour.setBackgroundResource(R.drawable.ic_start_tracking);
            lblFour.setText(R.string.action_active_start_tracking);
            lblFour.setTextColor(getColor(R.color.active_tracking_start_color));
        }else{
            linearlFour.setBackgroundColor(getColor(R.color.white));
            btnFour.setBackgroundResource(R.drawable.start_tracking_selector);
            lblFour.setText(R.string.action_item_start_tracking);
            lblFour.setTextColor(getColor(R.color.black));
        }
    }

    /**
     * Disables the locate container while a refresh runs, except in one flavour, where it stays
     * enabled.
     */
    private void setLocateAnimation(boolean isAnimating) {
        if (!FlavourUtil.isCosmoApp()) {
            linearlThree.setEnabled(!isAnimating);
        }
    }

    /**
     * Without a selection and while online, it opens the system messaging app if any device
     * supports native messaging, else the in-app messaging screen with all devices; offline shows
     * a dialog. With a selection it sends SMS to the device's GSM number when supported, else
     * opens the in-app message screen for theDevice.
     */
    public void handleMessaging() {
        ArrayList<Device> deviceList = deviceService.getDeviceList();

        if (!mbDeviceselected) {
            if (isConnected(requireActivity())) {
                for (Device mDevice : deviceList) {
                    if (mDevice.hwSupportsCosmoNativeMessaging()) {
                        // The first supporting device is enough; the return stops the fallback
                        // screen below from also starting.
                        Intent intent = new Intent("android.intent.action.MAIN");
                        intent.addCategory("android.intent.category.APP_MESSAGING");
                        startActivity(intent);
                        return;
                    }
                }

                Intent intent = new Intent(getActivity(), TokkActivity.class);
                // The device list is passed as an array, which is Serializable, under this extra
                // key.
                intent.putExtra("com.ralsato.service.extra.devices",
                        (Serializable) deviceList.toArray(new Device[deviceList.size()]));
                startActivity(intent);
            } else {
                showNoConnectionDialog();
            }
        } else {
            boolean bSupported = false;

            // Support depends on the flavour: one needs the native-messaging hardware flag,
            // another a firmware build number.
            if (mCurrentDevice != null) {
                if (FlavourUtil.isCosmoApp() && mCurrentDevice.hwSupportsCosmoNativeMessaging()) {
                    bSupported = true;
                } else if (FlavourUtil.isAccuTimeApp()) {
                    // The firmware string is split on underscores and its second part parsed as a
                    // long. With no underscore there is one part and no support; a non-numeric
                    // second part throws, is logged and gives no support; a value of at least
                    // 20240615 enables SMS.
                    String[] version = mCurrentDevice.getFirmwareVersion().split("_");
                    if (version.length > 1) {
                        try {
                            long firmware = Long.parseLong(version[1]);
                            Timber.i("Firmware Version : %d", firmware);
                            if (firmware >= 20240615) {
                                bSupported = true;
                            }
                        } catch (Exception e) {
                            Timber.e("Error when parsing Firmware Version : %s", version[1]);
                        }
                    }
                }
            }

            // bSupported can only be true when mCurrentDevice is non-null, so the SMS path always
            // has a device to read.
            if (bSupported) {
                Intent intent2 = new Intent(Intent.ACTION_SENDTO,
                        Uri.parse(String.format("smsto:%s", mCurrentDevice.getGsmNumber())));
                startActivity(intent2);
            } else {
                Intent intent = new Intent(getActivity(), TokkMessageActivity.class);
                // The device id goes under DeviceId for the in-app message screen.
                intent.putExtra("DeviceId", theDevice.getId());
                startActivity(intent);
            }
        }
    }

    /**
     * Skipped entirely while the selected device is shut down. Otherwise it marks a refresh in
     * progress, drops any previous popup, starts the refresh in two flavours when a device is
     * selected, and shows the info popup unless the user has turned it off.
     */
    void refreshDeviceLocation(Device device) {
        Timber.i("refreshDeviceLocation: %s", device.getId());

        if (mCurrentDevice == null || !mCurrentDevice.isShutdown()) {
            deviceStillRefreshing = true;

            if (mAlertDialogUpdateLocation!=null && mAlertDialogUpdateLocation.isShowing()) {
                mAlertDialogUpdateLocation.dismiss();
            }

            // Cleared even when it was not showing, so the field only ever holds a popup created
            // afterwards.
            mAlertDialogUpdateLocation = null;
            if (FlavourUtil.isGabbApp() || FlavourUtil.isCosmoApp()) {

                if (mCurrentDevice != null) {
                    startRefreshForDevice(device);
                }
            }

            if(preferencesManager.isRefreshLocationPrompt()) {
                showRefreshLocationPopup();
            }else{
                Timber.i("Refresh Location Prompt is disabled.");
            }
        }
    }

    /**
     * Don't show again clears the preference, so later refreshes skip this popup.
     */
    private void showRefreshLocationPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.refresh_location_updating_title)
                .setMessage(R.string.refresh_location_updating)
                .setNegativeButton(R.string.dialog_dont_show_again, (dialog, id) -> {
                    preferencesManager.setRefreshLocationPrompt(false);
                    dialog.dismiss();
                })
                .setPositiveButton(R.string.dialog_dismiss, (dialog, which) -> dialog.dismiss());

        mAlertDialogUpdateLocation = builder.create();
        // The dialog's buttons exist only once it is shown, so widths are set in the show
        // listener: weight 2 for the negative button and 1 for the positive gives the negative
        // twice the positive's share.
        mAlertDialogUpdateLocation.setOnShowListener(dialog -> {

            // Get Button Negative
            Button buttonNegative = mAlertDialogUpdateLocation.getButton(AlertDialog.BUTTON_NEGATIVE);
            Button buttonPositive = mAlertDialogUpdateLocation.getButton(AlertDialog.BUTTON_POSITIVE);
            //Modification de largeur
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonNegative.getLayoutParams();
            layoutParams.weight = 2;
            buttonNegative.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams layoutParamsPos = (LinearLayout.LayoutParams) buttonPositive.getLayoutParams();
            layoutParamsPos.weight = 1;
            buttonPositive.setLayoutParams(layoutParamsPos);

        });
        mAlertDialogUpdateLocation.show();
    }

    /**
     * Skipped for a shut-down device. It marks the view-model state as updating, flags a silent
     * location update in default shared preferences under a key ending in the device id, then asks
     * MapService to refresh.
     */
    private void startRefreshForDevice(Device device){
        if (!device.isShutdown()) {
            Timber.i("Starts Manual refresh for device #"+device.getId()+" (AppRate)");
            // The continuation ignores whatever result it is resumed with.
            mapViewModel.startUpdatingState( device.id, new Continuation<Unit>() {
                @Override
                public CoroutineContext getContext() {
                    return null;
                }

                @Override
                public void resumeWith(Object o) {

                }
            });
            // Example: device id 7 writes 1 under app.get_silent_location_update_7.
            PreferenceManager.getDefaultSharedPreferences(requireActivity()).edit().putInt("app.get_silent_location_update_" + device.id, 1).apply();
            MapService.startRefresh(getActivity(), device.getId());
        }
    }

    /**
     * Does nothing until settings are known. When the tracking alert preference is on, a dialog
     * shows the enable or disable message matching the current state and confirming runs
     * onActiveTracking; otherwise the toggle is sent at once. marker is only passed on to the
     * callback.
     */
    public void toggleTurboMode(Marker marker) { // Turbo mode is device Active mode
        if (theSettings == null) {
            return;
        }

        if (preferencesManager.isTrackingModeAlert()) {
            int messageRes = theSettings.isActiveTrackingEnabled() ? R.string.device_turbo_mode_disable : R.string.device_turbo_mode_enable;

            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            LayoutInflater inflater = requireActivity().getLayoutInflater();
            View mDialogView = inflater.inflate(R.layout.layout_active_tracking_dialog, null);
            builder.setView(mDialogView);

            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel());
            builder.setPositiveButton(R.string.device_turbo_mode_confirm, (dialog, which) -> {
                // The switch means do not show again, so a checked switch stores false for the
                // alert preference.
                SwitchCompat switchCompat = alertDialogActiveTracking.findViewById(R.id.TurnOff_Alert);
                if (switchCompat != null) {
                    preferencesManager.setTrackingModeAlert(!switchCompat.isChecked());
                }
                dialog.cancel();
                onActiveTracking(marker, btnFour);
            });

            TextView textView = mDialogView.findViewById(R.id.TextView_Message);
            if (textView != null) {
                textView.setText(messageRes);
            }

            alertDialogActiveTracking = builder.create();
            alertDialogActiveTracking.show();
            // getButton returns the buttons only after show, so the caps change has to follow it.
            alertDialogActiveTracking.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
            alertDialogActiveTracking.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);

            // The switch also writes the preference as soon as it is flipped, even if the dialog
            // is then cancelled.
            SwitchCompat switchCompat = alertDialogActiveTracking.findViewById(R.id.TurnOff_Alert);
            if (switchCompat != null) {
                switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    preferencesManager.setTrackingModeAlert(!isChecked);
                });
            }
        } else {
            onActiveTracking(marker, btnFour);
        }
    }

    private void onActiveTracking(Marker marker, ImageView imageView) {
        // This requests the opposite of the current active-tracking setting. On success it stores
        // the new settings, notifies the callback, updates the button and refetches settings to
        // schedule the automatic stop. Errors are logged.
        compositeDisposable.add(settingsService.toggleActiveTracking(theDevice.getId(), theSettings, !theSettings.isActiveTrackingEnabled(),
                theDevice.getType(), theDevice.getHardwareVersion())
                .subscribe(newSettings -> {
                    onSettingsUpdated(theDevice, newSettings);
                    if (mStatusCardCallback != null) {
                        mStatusCardCallback.onTurboModeChange(theDevice, marker, newSettings.isActiveTrackingEnabled());
                    }
                    // Reflects the state the server returned, not the state that was requested.
                    imageView.setSelected(newSettings.isActiveTrackingEnabled());
                    // The refetch supplies the active tracking duration used for the auto-stop
                    // timer.
                    getSettings(theDevice);
                }, throwable -> Timber.e(throwable)));
    }

    /**
     * Replaces any pending stop for the device with one posted on the main looper after the
     * configured duration in seconds. Example: a duration of 300 posts stopTracking 300000 ms
     * later. A fetch error leaves the existing timer as it was.
     */
    private void getSettings(Device device) {
        compositeDisposable.add(settingsService.getDeviceSettings(device.getId())
                .subscribe(settings -> {
                    Handler previous = handlerToStopTracking.get(device.id);
                    if (previous != null) {
                        previous.removeCallbacksAndMessages(null);
                    }
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(() -> stopTracking(device, settings), settings.getActiveTrackingDuration() * 1000);
                    handlerToStopTracking.put(device.id, handler);
                }, exception -> {}));
    }

    private void stopTracking(Device device, DeviceSettingsV2 settings) {
        // The timer can fire after the fragment is detached, when requireActivity would throw, so
        // the stop is skipped then.
        if (!isAdded()) {
            Timber.w("stopTracking skipped: fragment not attached");
            return;
        }
        Timber.i("stopTracking : %s", device.id);
        ((MapActivity)requireActivity()).stopTracking(device,settings);
    }


    /**
     * Only the look of button four changes; no request is sent and no timer is touched.
     */
    public void localStopTracking(Device device) {
        Timber.i("localStopTracking : %s", device.id);
        linearlFour.setBackgroundColor(getColor(R.color.white));
        btnFour.setBackgroundResource(R.drawable.ic_start_tracking_selector);
        lblFour.setText(R.string.action_item_start_tracking);
        lblFour.setTextColor(getColor(R.color.black));
    }

    /**
     * Requests the opposite of the local flag; the flag, toast and button five change only on
     * success, so a failed request leaves them untouched.
     */
    private void toggleLostMode() {
        compositeDisposable.add(settingsService.toggleLostMode(theDevice.id, theSettings, !isLost)
            .subscribe(settings -> {
                isLost = !isLost;
                Toast.makeText(getActivity(), isLost ? "Enabled Lost Mode" : "Disabled Lost Mode", Toast.LENGTH_SHORT).show();
                btnFive.setSelected(isLost);
            }, throwable -> Timber.e(throwable)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing cancels pending settings and call subscriptions, so their callbacks do not run
        // after the fragment is destroyed.
        compositeDisposable.dispose();
    }

    /**
     * Checks airplane mode first, then connectivity. Turning off is immediate, while turning on
     * needs confirmation in a dialog. Each change updates the device flag, starts or stops
     * EmergencyService, sets button five's selection and notifies the callback.
     */
    private void toggleEmergencyMode() {
        if (!NetworkUtil.isAirPlaneMode(getActivity())) {
            if (isConnected(requireActivity())) {
                if (theDevice.isEmergencyMode()) {
                    theDevice.setEmergencyMode(false);

                    EmergencyService.stopEmergency(getActivity(), theDevice.getId());
                    btnFive.setSelected(false);

                    if (mStatusCardCallback != null) {
                        mStatusCardCallback.onEmergencyModeChange(theDevice, null, false);
                    }
                } else {
                    new AlertDialog.Builder(requireActivity())
                            .setTitle(R.string.enable_emergency_mode_title)
                            .setMessage(R.string.enable_emergency_mode)
                            .setCancelable(true)
                            .setNegativeButton(com.ralsato.R.string.cancel, (dialog, dialogId) -> dialog.cancel())
                            .setPositiveButton(com.ralsato.R.string.yes, (dialog, dialogId) -> {
                                theDevice.setEmergencyMode(true);

                                EmergencyService.startEmergency(getActivity(), theDevice);
                                btnFive.setSelected(true);

                                if (mStatusCardCallback != null) {
                                    mStatusCardCallback.onEmergencyModeChange(theDevice, null, true);
                                }
                            })
                            .create()
                            .show();
                }
            } else {
                showNoConnectionDialog();
            }
        } else {
            showAirPlaneModeDialog();
        }
    }

    @OnClick(R.id.device_invalid_location)
    public void handleUnavailable() {
        // Opens a help page whose URL comes from a format string filled with es.
        Uri address = Uri.parse(requireActivity().getString(R.string.url_current_location_info, "es"));

        startActivity(new Intent(Intent.ACTION_VIEW, address));
    }

    /**
     * Only settings for the device now shown are applied, compared by id, so results for another
     * device are dropped. Applying them seeds lost-mode state, stores the settings and reveals the
     * card.
     */
    public void onGetSettings(Device device, DeviceSettingsV2 settings) {
        if (theDevice!=null && settings != null && device!=null &&device.getId().compareTo(theDevice.getId()) == 0) {
            isLost = settings.isLostModeEnabled();
            // btnFive may still be unbound if settings arrive before the view is created.
            if(btnFive!=null){
                btnFive.setSelected(isLost);
            }
            this.theSettings = settings;

            populate();
            showStatusCard();
        }
    }

    /**
     * Stores the new settings locally before passing them to the map activity, so both hold the
     * same values.
     */
    private void onSettingsUpdated(Device theDevice, DeviceSettingsV2 settings) {
        this.theSettings = settings;
        ((MapActivity) requireActivity()).onSettingsUpdated(theDevice, settings);
    }

    /**
     * Branches on isValid; a null device takes the unavailable branch.
     */
    private void populate() {
        if (theDevice!=null && theDevice.isValid()) {
            displayLocationAvailable();
        } else { // Device's location is unavailable
            displayLocationUnavailable();
        }
    }

    private void displayLocationAvailable() {
        viewValidContainer.setVisibility(View.GONE);
        viewInvalidContainer.setVisibility(View.GONE);
    }

    private void displayLocationUnavailable() {
        viewValidContainer.setVisibility(View.GONE);
        viewInvalidContainer.setVisibility(View.GONE);
    }

    /**
     * Relative time from the given moment to now, formatted by the platform DateUtils helper.
     */
    private CharSequence getLastUpdatedTime(Date theTime) {
        return DateUtils.getRelativeTimeSpanString(getActivity(), theTime.getTime(), true);
    }

    /**
     * Times in the future show the now string; past or equal times get abbreviated relative text.
     */
    private CharSequence getRelativeTime(Date theTime) {
        Date now = new Date();
        if (theTime.getTime() <= now.getTime()) {
            return DateUtils.getRelativeTimeSpanString(theTime.getTime(), now.getTime(), 0, DateUtils.FORMAT_ABBREV_RELATIVE);
        } else {
            return getString(R.string.device_time_now);
        }
    }

    public void showStatusCard() {
        layoutStatusCard.setVisibility(View.VISIBLE);
    }

    private void hideStatusCard() {
        layoutStatusCard.setVisibility(View.GONE);
    }

    /**
     * enabled becomes visibility, and TURBO_MODE is also hidden for guests. The spacer follows its
     * button. A hidden button keeps its previous icon and title.
     */
    private void configureButton(Action action, ImageView btnButton, TextView btnTitle, boolean enabled, ViewGroup linearButton, LinearLayout linearSpace) {
        boolean visible = enabled;

        if (visible && !(action == Action.TURBO_MODE && theDevice.isGuest())) {
            linearButton.setVisibility(View.VISIBLE);
            linearSpace.setVisibility(View.VISIBLE);
            btnButton.setBackgroundResource(action.iconResourceId);
            btnTitle.setText(action.titleId);
        } else {
            linearButton.setVisibility(View.GONE);
            linearSpace.setVisibility(View.GONE);
        }
    }

    /**
     * One flavour shows the progress bar during a running refresh; the others disable the locate
     * container through setLocateAnimation. Any state other than Running counts as finished.
     */
    private void updateButtonRefreshLocation(State state) {
        Timber.d("updateButtonRefreshLocation: %s", state);
        boolean isRunning = (state == State.Running.INSTANCE);
        if (!FlavourUtil.isGabbApp()) {
            setLocateAnimation(isRunning);
        } else {
            btnFourProgress.setVisibility(isRunning ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void dialDevice() {
        // Reached only after checkCallPermission has confirmed CALL_PHONE.
        PhoneCallUtil.startCall(getActivity(), theDevice.getGsmNumber(), true);
    }

    /**
     * Only these three call actions reach the receiver, and registration goes through the
     * app-local LocalBroadcastManager.
     */
    private void registerPushNotificationsListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralsato.pushnotifications.call.accepted");
        filter.addAction("com.ralsato.pushnotifications.call.declined");
        filter.addAction("com.ralsato.pushnotifications.call.ended");
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(pushNotificationReceiver, filter);
    }

    private void unregisterPushNotificationsListener() {
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(pushNotificationReceiver);
    }

    /**
     * Turns the dialog into a connecting notice, then requests the call. Only a successful
     * response stores the dialog in callAlertDialog, which enables push updates; on failure the
     * message switches to the call-failed text.
     */
    private void requestCallFromDevice(AlertDialog mAlertDialog) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireActivity());
        int deviceId = theDevice.getId();
        // A missing user id defaults to 0.
        int userId = prefs.getInt("userId", 0);

        mAlertDialog.setMessage(String.format(getResources().getString(R.string.call_connecting_message), theDevice.getFirstName()));
        mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(null);
        mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(getResources().getString(R.string.dialog_ok));
        mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> mAlertDialog.dismiss());
        mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(null);

        compositeDisposable.add(callService.requestCallFromDevice(userId, deviceId)
                .subscribe(
                        (BaseResponse response) -> callAlertDialog = mAlertDialog,
                        (Throwable t) -> {
                            callAlertDialog = null;
                            mAlertDialog.setMessage(String.format(getResources().getString(R.string.call_failed_message), theDevice.getFirstName()));
                        }
                ));
    }

    /**
     * With a device it dials when CALL_PHONE is granted; otherwise a permission request is made
     * and no call starts now. Without a device an informational dialog appears.
     */
    void makeDirectCallToDevice() {
        if (theDevice != null) {
            if (checkCallPermission()) {
                dialDevice();
            }
        } else {
            new AlertDialog.Builder(requireActivity())
                    .setMessage(R.string.no_selected_device)
                    .setCancelable(false)
                    .setPositiveButton(R.string.dialog_ok, (dialog, which) -> {
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Returns false after starting the request, so the caller does not dial yet; the request is
     * tagged with REQ_PERMISSIONS_CALL.
     */
    private boolean checkCallPermission() {
        if (hasPermissions("android.permission.CALL_PHONE")) {
            return true;
        } else {
            requestPermissions(
                    getString(R.string.status_card_call_phone_message,
                            getString(R.string.app_name)),
                    REQ_PERMISSIONS_CALL,
                    "android.permission.CALL_PHONE");
            return false;
        }
    }

    /**
     * The {0} placeholder in the message is replaced with the device's first name; the text view
     * lookup needs the dialog shown first.
     */
    private void showDialogFindWatch(Activity context, Device device) {
        LayoutInflater inflater = context.getLayoutInflater();
        View mDialogView = inflater.inflate(R.layout.dialog_find_watch, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.find_watch_confirmation_title)
                .setCancelable(false)
                .setView(mDialogView)
                .setPositiveButton(R.string.dialog_ok, (dialog, which) -> {
                        dialog.dismiss();
                    });
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();

        TextView textView = mAlertDialog.findViewById(R.id.Textview_info);
        if(textView!=null){
            textView.setText(getString(R.string.find_watch_confirmation_message).replace("{0}", device.getFirstName()));
        }
    }


    /**
     * Ignores events until a call request has succeeded. Accepted dismisses the dialog; declined
     * switches it to the declined message with an OK button and shows it again if it was hidden.
     */
    private final BroadcastReceiver pushNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("Call notification received: %s", intent.getAction());
            String action = intent.getAction();
            if (callAlertDialog == null) {
                return;
            }
            if (action.equalsIgnoreCase("com.ralsato.pushnotifications.call.accepted")) {
                if (callAlertDialog.isShowing()) {
                    callAlertDialog.dismiss();
                }
            } else if (action.equalsIgnoreCase("com.ralsato.pushnotifications.call.declined")) {
                callAlertDialog.setMessage(getResources().getString(R.string.call_declined_message));
                callAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.dialog_ok);
                if (!callAlertDialog.isShowing()) {
                    callAlertDialog.show();
                }
            }
        }
    };

    /**
     * Implemented by the host to react to emergency and turbo changes; marker may be null, and
     * emergency changes from this class always pass null.
     */
    public interface OnStatusCardCallback {

        void onEmergencyModeChange(Device theDevice, Marker marker, boolean value);

        void onTurboModeChange(Device device, Marker marker, boolean value);
    }


    /**
     * Passing null turns the callbacks off, since every call site checks for null.
     */
    public void setStatusCardCallBack(OnStatusCardCallback statusCardCallBack){
        this.mStatusCardCallback = statusCardCallBack;
    }
}
