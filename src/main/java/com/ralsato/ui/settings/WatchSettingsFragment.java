/*
 * Shows and edits one device's settings. onCreate reads the Device argument and requires the host
 * activity to implement Callbacks. onResume reloads the device and its settings, and both results
 * go through launchSettingsFragment, which fills the widgets only once both are present. Widget
 * listeners and time-range dialog results write changes straight into the shared theSettings
 * object. The save menu item validates the daily range before update() sends the settings in one
 * of two formats chosen by app flavour. Device actions such as power off, find, firmware check and
 * factory reset go through DeviceService, their subscriptions are held in compositeDisposable, and
 * outcomes reach the host through Callbacks.
 */
package com.ralsato.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Optional;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.api.model.ScheduledPower;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.framework.settings.DeviceSettingsService;
import com.ralsato.framework.settings.model.DeviceSettingsV2;
import com.ralsato.framework.settings.model.DeviceSettingsV3;
import com.ralsato.framework.settings.model.SupportedLanguage;
import com.ralsato.ui.AppUtils;
import com.ralsato.ui.BaseFragment;
import com.ralsato.ui.CommonDialogFragment;
import com.ralsato.ui.fota.FotaActivity;
import com.ralsato.ui.map.MapActivity;
import com.ralsato.ui.view.phonetext.PhoneText;
import com.ralsato.util.FlavourUtil;
import com.sevenheaven.segmentcontrol.SegmentControl;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTimeFieldType;
import org.joda.time.LocalTime;

import timber.log.Timber;

public class WatchSettingsFragment extends BaseFragment implements FragmentResultListener {
    /**
     * Key under which shownUpdateDialog is saved, so the firmware update prompt is not shown again
     * when the fragment is recreated.
     */
    private static final String BUNDLE_KEY_SHOWN_UPDATE_DIALOG = "shownUpdateDialog";
    /**
     * Hardware version prefix that selects the six-choice tracking interval control instead of the
     * four-choice one, both here and in updateUi.
     */
    private static final String JR_TRACK_5_PREFIX = "JT5_";
    /**
     * Request keys handed to DailyTimeFragment and compared in onFragmentResult to tell which time
     * range a result belongs to.
     */
    private static final String REQUEST_DAILYTIME = "100";
    private static final String REQUEST_SCHEDULED_POWER = "101";
    /**
     * Argument key built from the class name, written by newInstance and read back in onCreate.
     */
    private static final String ARG_DEVICE = WatchSettingsFragment.class.getName() + ".theDevice";
    /**
     * Starts true and is recomputed from theDevice.isGuest() in each onResume. It gates the time
     * dialogs, switch enabling, save item visibility and several button visibilities in updateUi.
     */
    private boolean bIsOwner = true;
    /**
     * Replaced by the freshly fetched device in onResume, so later reads see server state rather
     * than the argument copy.
     */
    protected Device                                                theDevice;
    /**
     * Null until the settings load finishes. Listeners guarded by a null check ignore input until
     * then. Every edit on this screen mutates this one object, and update() sends it as a whole.
     */
    protected DeviceSettingsV2                                      theSettings;
    /**
     * Host activity, assigned in onCreate and set to null in onDetach.
     */
    protected WatchSettingsFragment.Callbacks                              callbacks;

    @BindView(com.cosmo.missioncontrol.R.id.toolbar)
    Toolbar                                                   toolbar;

    @BindView(R.id.automatic_updates)
    SwitchCompat                                              buttonAutomaticUpdates;

    @BindView(R.id.daytime_only)
    SwitchCompat                                              buttonDaytimeOnly;

    @BindView(R.id.turn_filip_off)
    Button                                                    buttonTurnFilipOff;

    @BindView(R.id.turbo_mode)
    Switch buttonTurboMode;

    @BindView(R.id.mute_ringer)
    Switch                                                   buttonMuteRinger;

    @BindView(R.id.toggleScheduledPower)
    Switch                                                   scheduledPowerToggle;

    @BindView(R.id.firmware_version)
    TextView                                                  textFirmwareVersion;

    @BindView(R.id.firmware_version_text)
    TextView                                                  textFirmwareVersionLabel;

    @BindView(R.id.btn_check_fw)
    Button                                                    btnCheckFw;

    @BindView(R.id.btn_factory_reset)
    Button                                                    btnFactoryReset;


    @BindView(R.id.watch_settings_find_watch_tv)
    View                                                      findDeviceButton;

    @BindView(R.id.layoutScheduledPower)
    View                                                    scheduledPowerLayout;

    @BindView(R.id.separatorScheduledPower)
    View                                                       scheduledPowerSeparator;

    @BindView(R.id.text_imei)
    TextView                                                   textImei;

    @BindView(R.id.language)
    TextView                                                textLanguage;

    /**
     * Container for the frequency controls. updateUi shows it only when the automatic updates
     * switch is on and the user is the owner.
     */
    @BindView(R.id.llSegmentsControl)
    LinearLayout                                              llSegmentsControl;

    @BindView(R.id.text_warning_guest)
    TextView textGuest;

    @BindView(R.id.textviewScheduledPowerFromTo)
    TextView                                                  scheduledPowerFromTo;

    @BindView(R.id.textviewDailyFromTo)
    TextView                                                  textDailyFromTo;

    /**
     * Only one of the two frequency controls is visible. onCreateView picks it by the hardware
     * version prefix, and each writes a different set of intervals in seconds.
     */
    @BindView(R.id.automatic_updates_frequency)
    SegmentControl                                            segmentControlUpdateFrequency;

    @BindView(R.id.automatic_updates_frequency_jt5)
    SegmentControl                                            segmentControlUpdateFrequencyJt5;

    /**
     * Writes the active tracking duration. Its row is shown only to owners of tracker devices.
     */
    @BindView(R.id.watch_settings_active_location_duration)
    SegmentControl                                            mSegmentControlActiveLocationDuration;

    @BindView(R.id.watch_settings_active_location_layout)
    View mActiveLocationLayout;

    @BindView(R.id.svSettingsContainer)
    ScrollView                                                svSettingsContainer;

    @BindView(R.id.layoutLanguages)
    View                                                     languagesLayout;

    @BindView(R.id.separatorLanguages)
    View                                                    languagesSeparator;

    @BindView(R.id.watch_phone_number)
    TextView                                                  textwatch_phone_number;

    @BindView(R.id.spinnerLanguages)
    Spinner                                                languagesSpinner;

    @BindView(R.id.watch_settings_location_layout)
    View                                                      locationSettingsLayout;

    @BindView(R.id.watch_settings_location_title)
    View                                                      locationTitle;

    /**
     * Held in a field so the non-modal removal dialog can be built, given callbacks and then
     * shown.
     */
    private CommonDialogFragment                                        commonDialogFragment;

    private DeviceService                                           deviceService =
            RalsaToApplication.getServiceComponent().getDeviceService();

    private Menu menu;

    /**
     * Built in updateUi from the settings' language list and read in update() to turn the spinner
     * position back into a language id.
     */
    private       DeviceLanguageAdapter                             languagesAdapter;
    private final AppPreferencesManager                             preferencesManager =
            RalsaToApplication.getApplication().getAppPrefsManager();


    /**
     * Set once the update prompt has been shown, so launchSettingsFragment shows it at most once
     * per fragment, including across recreation through onSaveInstanceState.
     */
    private boolean shownUpdateDialog;

    private DeviceSettingsService settingsService = RalsaToApplication
            .getServiceComponent().getDeviceSettingService();

    /**
     * Packs the device as a Serializable argument. onCreate reads it back without a null check, so
     * this factory is the expected way to create the fragment.
     */
    public static Fragment newInstance(Device device) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_DEVICE, device);
        final Fragment fragment = new WatchSettingsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Verify that the host activity implements the callback interface
        if (!(getActivity() instanceof WatchSettingsFragment.Callbacks)) {
            throw new IllegalArgumentException("Activity must implement Callbacks interface");
        }
        this.callbacks = (WatchSettingsFragment.Callbacks) getActivity();

        // The device from the arguments is enough for onCreateView, which reads its hardware
        // version, tracker flag and first name before onResume refreshes it.
        theDevice = (Device) getArguments().getSerializable(ARG_DEVICE);
        // False on a fresh start. After recreation it restores whether the update prompt was
        // already shown.
        shownUpdateDialog = savedInstanceState != null
                && savedInstanceState.getBoolean(BUNDLE_KEY_SHOWN_UPDATE_DIALOG);

        // Needed so the framework calls onCreateOptionsMenu and routes menu clicks to
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_watch_settings, container, false);
        // Binding must happen before any bound view field is touched below.
        ButterKnife.bind(this, view);
        // Pads the toolbar top by the status bar height and the scroll view bottom by the
        // navigation bar height, keeping the other padding values, so the content is not placed
        // under the system bars.
        toolbar.setPadding(0, AppUtils.getStatusBarHeight(requireActivity()),0, 0);
        svSettingsContainer.setPadding(svSettingsContainer.getPaddingLeft(), svSettingsContainer.getPaddingTop(), svSettingsContainer.getPaddingRight(), AppUtils.getNavigationBarHeight(requireActivity()));
        final AppCompatActivity activity = (AppCompatActivity) requireActivity();
        // The toolbar has to become the support action bar before getSupportActionBar() below can
        // return it.
        activity.setSupportActionBar(toolbar);
        // A null or non-matching hardware version falls to the four-choice control.
        if(theDevice != null && theDevice.getHardwareVersion() != null && theDevice.getHardwareVersion().startsWith(JR_TRACK_5_PREFIX)){
            segmentControlUpdateFrequencyJt5.setVisibility(View.VISIBLE);
            segmentControlUpdateFrequency.setVisibility(View.GONE);
        } else {
            segmentControlUpdateFrequencyJt5.setVisibility(View.GONE);
            segmentControlUpdateFrequency.setVisibility(View.VISIBLE);
        }

        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // For the three flavours tested here, the title is the device's first name followed by
            // two string resources. Two of those flavours show it as the action bar title, and the
            // third writes it into a custom TextView inside the toolbar and hides the default
            // title.
            if(FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()){
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_icon);
                if(FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp()){
                    activity.getSupportActionBar().setTitle(theDevice.getFirstName() + getString(R.string.watch_settings_s) + getString(R.string.title_activity_edit_watch_settings));
                    activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
                }
                else{
                    TextView tvTitle = toolbar.findViewById(R.id.TextView_Title);
                    if(tvTitle != null)
                        tvTitle.setText(theDevice.getFirstName() + getString(R.string.watch_settings_s) + getString(R.string.title_activity_edit_watch_settings));
                    activity.getSupportActionBar().setDisplayShowTitleEnabled(false);

                }

            }
            else {
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }

        // The back arrow does not save anything; it asks the host to cancel.
        toolbar.setNavigationOnClickListener(v -> callbacks.onCancel());

        // Maps the four segments to tracking intervals in seconds: 0 gives 900, 1 gives 1800, 2
        // gives 2700 and 3 gives 3600. Any other index also gives 900. For example, index 2 is 45
        // minutes, which is 2700 seconds. updateUi uses the reverse mapping.
        segmentControlUpdateFrequency.setOnSegmentControlClickListener(index -> {
            if (theSettings != null) {

                int trackingInterval;

                switch (index) {
                    case 1:
                        trackingInterval = (int) TimeUnit.MINUTES.toSeconds(30);
                        break;
                    case 2:
                        trackingInterval = (int) TimeUnit.MINUTES.toSeconds(45);
                        break;
                    case 3:
                        trackingInterval = (int) TimeUnit.MINUTES.toSeconds(60);
                        break;
                    case 0:
                    default:
                        trackingInterval = (int) TimeUnit.MINUTES.toSeconds(15);
                        break;
                }

                theSettings.setTrackingInterval(trackingInterval);

                // Passing true lets getTimeRangeString rewrite unparsable or equal tracking times
                // in theSettings while it formats the label.
                textDailyFromTo.setText(getTimeRangeString(true, 7, 19, theSettings.getTrackingStartTime(), theSettings.getTrackingEndTime()));
            }
        });


        // Maps the six segments for prefixed hardware: 0 gives 300 s, 1 gives 600, 2 gives 900, 3
        // gives 1800, 4 gives 2700 and 5 gives 3600. Any other index falls back to 300 seconds.
        segmentControlUpdateFrequencyJt5.setOnSegmentControlClickListener(index -> {
            if (theSettings != null) {

                int trackingInterval;

                switch (index) {
                    case 1:
                        trackingInterval = (int) TimeUnit.MINUTES.toSeconds(10);
                        break;
                    case 2:
                        trackingInterval = (int) TimeUnit.MINUTES.toSeconds(15);
                        break;
                    case 3:
                        trackingInterval = (int) TimeUnit.MINUTES.toSeconds(30);
                        break;
                    case 4:
                        trackingInterval = (int) TimeUnit.MINUTES.toSeconds(45);
                        break;
                    case 5:
                        trackingInterval = (int) TimeUnit.MINUTES.toSeconds(60);
                        break;
                    case 0:
                    default:
                        trackingInterval = (int) TimeUnit.MINUTES.toSeconds(5);
                        break;
                }

                theSettings.setTrackingInterval(trackingInterval);

                textDailyFromTo.setText(getTimeRangeString(true, 7, 19, theSettings.getTrackingStartTime(), theSettings.getTrackingEndTime()));
            }
        });

        // Maps the active location segments: 0 gives 180 s, 1 gives 300, 2 gives 900 and 3 gives
        // 1800. Any other index falls back to 300. The value is stored as the active tracking
        // duration, not the tracking interval.
        mSegmentControlActiveLocationDuration.setOnSegmentControlClickListener(index -> {

            if (theSettings != null) {

                int trackingInterval;

                switch (index) {
                    case 0:
                        trackingInterval = (int) TimeUnit.MINUTES.toSeconds(3);
                        break;
                    case 2:
                        trackingInterval = (int) TimeUnit.MINUTES.toSeconds(15);
                        break;
                    case 3:
                        trackingInterval = (int) TimeUnit.MINUTES.toSeconds(30);
                        break;
                    case 1:
                    default:
                        trackingInterval = (int) TimeUnit.MINUTES.toSeconds(5);
                        break;
                }

                theSettings.setActiveTrackingDuration(trackingInterval);
            }

        });
        // bIsOwner still holds its default here. updateUi applies the same rule again after
        // onResume has recomputed it.
        if(bIsOwner && theDevice.isTracker()){
            mActiveLocationLayout.setVisibility(View.VISIBLE);
        } else{
            mActiveLocationLayout.setVisibility(View.GONE);
        }

        // For flavours other than the three checked, the factory reset button is shown. updateUi
        // then narrows it to owners.
        if(!FlavourUtil.isCosmoApp() && !FlavourUtil.isAccuTimeApp() && !FlavourUtil.isUKidApp())
        btnFactoryReset.setVisibility(View.VISIBLE);

        // The find device control is hidden whenever the view is created.
        findDeviceButton.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host shows loading until launchSettingsFragment calls ready() or a failure calls
        // onCancel().
        callbacks.loading();
        bIsOwner = !theDevice.isGuest();

        // On success, the fetched device replaces theDevice. launchSettingsFragment only renders
        // if the settings have also arrived, so the two loads may finish in either order.
        compositeDisposable.add(deviceService.getDevice(theDevice.getId())
                .subscribe(device -> {
                    theDevice = device;
                    launchSettingsFragment();
                }, throwable -> {
                    Toast.makeText(getContext(), R.string.toast_something_went_wrong, Toast.LENGTH_SHORT)
                            .show();
                    callbacks.onCancel();
                }));

        // The id is captured before the async chain so the nested request uses the id of the
        // device the load started with.
        final int deviceId = theDevice.getId();
        // Settings are fetched twice. First through the Device, which only stores a value, then by
        // id, whose result replaces it and triggers rendering. A failure at either step shows a
        // toast and cancels the screen.
        compositeDisposable.add(settingsService.getDeviceSettings(theDevice)
                .subscribe(deviceSettings -> {
                        theSettings = deviceSettings.getSettings();
                        compositeDisposable.add(settingsService.getDeviceSettings(deviceId)
                                .subscribe(deviceSettings2 -> {
                                        theSettings = deviceSettings2;
                                        launchSettingsFragment();
                                        // because theSettings may have been unavailable when
                                        // onCreateOptionsMenu was called
                                        requireActivity().invalidateOptionsMenu();
                                    }, throwable -> {
                                    Toast.makeText(getContext(), R.string.toast_something_went_wrong, Toast.LENGTH_SHORT)
                                            .show();
                                    callbacks.onCancel();
                                }));

                }, throwable -> {
                    Toast.makeText(getContext(), R.string.toast_something_went_wrong, Toast.LENGTH_SHORT)
                            .show();
                    callbacks.onCancel();
                }));
    }

    // Handle start or end times updates

    @OnClick(R.id.daily_time)
    public void DailyTimeClicked(){
        // Guests cannot open the dialog. The daily range defaults to 07:00–19:00 when no stored
        // time can be parsed.
        if(bIsOwner){
            int defHourStart = 7;
            int defHourEnd = 19;
            showTimeRangeDialog(defHourStart, defHourEnd,
                    theSettings.getTrackingStartTime(), theSettings.getTrackingEndTime(),
                    getString(R.string.watch_setting_daytime_title),
                    REQUEST_DAILYTIME);
        }
    }

    @OnClick(R.id.scheduled_power)
    public void scheduledPowerClicked() {
        // The scheduled power range defaults to 19:00–07:00. When the device has no ScheduledPower
        // yet, null times are passed so the dialog opens on those defaults.
        if(bIsOwner) {
            int defHourFrom = 19;
            int defHourTo = 7;
            ScheduledPower sp = theSettings.getScheduledPower();
            showTimeRangeDialog(defHourFrom, defHourTo,
                    sp != null ? sp.getPowerStartTime() : null,
                    sp != null ? sp.getPowerEndTime() : null,
                    getString(R.string.watch_setting_scheduled_power_title),
                    REQUEST_SCHEDULED_POWER);
        }
    }

    /**
     * Registers this fragment as the listener for requestKey on the child fragment manager, tied
     * to the view lifecycle so results are not delivered after the view is gone. Each stored
     * "HH:mm" time is parsed with Joda LocalTime. For example, "21:30" gives hour 21 and minute
     * 30, while a missing or malformed string gives the default hour and minute 0. The bundle keys
     * set here are the same keys onFragmentResult reads back from the result.
     */
    private void showTimeRangeDialog(int defHourStart, int defHourEnd, String startTime, String endTime, String title,  String requestKey) {
        DailyTimeFragment timeFragment = new DailyTimeFragment();
        getChildFragmentManager().setFragmentResultListener(requestKey, getViewLifecycleOwner(), this);
        Bundle bundle = new Bundle();
        int hoursFrom = defHourStart;
        int minutesFrom = 0;
        if(startTime != null){
            try {
                LocalTime start = new LocalTime(startTime);
                hoursFrom = start.get(DateTimeFieldType.hourOfDay());
                minutesFrom = start.get(DateTimeFieldType.minuteOfHour());
            } catch (Exception e) {
                hoursFrom = defHourStart;
                minutesFrom = 0;
            }
        }
        int hoursTo = defHourEnd;
        int minutesTo = 0;
        if(endTime != null){
            try {
                LocalTime end = new LocalTime(endTime);
                hoursTo = end.get(DateTimeFieldType.hourOfDay());
                minutesTo = end.get(DateTimeFieldType.minuteOfHour());
            } catch (Exception e) {
                hoursTo = defHourEnd;
                minutesTo = 0;
            }
        }
        bundle.putInt("theTimeHoursFrom", hoursFrom);
        bundle.putInt("theTimeMinutesFrom", minutesFrom);
        bundle.putInt("theTimeHoursTo", hoursTo);
        bundle.putInt("theTimeMinutesTo", minutesTo);
        bundle.putString("theTitle", title);
        bundle.putString("requestKey", requestKey);
        timeFragment.setArguments(bundle);
        timeFragment.show(getChildFragmentManager(), "timeRangeDialog");
    }

    /**
     * Bound to the same switch as onAutomaticUpdates, so both run on every change. This one only
     * shows or hides the frequency container. updateUi calls it directly and then applies the
     * owner rule on top.
     */
    @OnCheckedChanged(R.id.automatic_updates)
    @Optional
    public void handleOnClickAutomaticUpdates() {
        if (buttonAutomaticUpdates != null) {
            if (buttonAutomaticUpdates.isChecked()) {
                llSegmentsControl.setVisibility(View.VISIBLE);
            } else {
                llSegmentsControl.setVisibility(View.GONE);
            }
        } else {
            llSegmentsControl.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.turn_filip_off)
    public void handleTurnFilipOff() {
        // Only after the user confirms does the power-off request go out. On success the device is
        // marked shut down locally and the button is disabled. The device is not reloaded.
        PowerOffConfirmationDialog.confirm(getContext(), (dialog, which) -> {
            if (theDevice != null) {
                compositeDisposable.add(deviceService.turnOff(theDevice)
                        .subscribe(baseResponse -> {
                            theDevice.setShutDown(true);
                            displayTurnedOffMessage();
                        }, throwable -> Toast.makeText(getContext(),
                                R.string.toast_something_went_wrong, Toast.LENGTH_LONG).show()));
            }
        }).show();
    }

    @Optional
    @OnClick(R.id.watch_settings_find_watch_tv)
    public void handleFindWatch() {
        // A shut-down device gets the offline dialog instead. Otherwise the user must confirm
        // before findWatch sends the request.
        if(theDevice!= null && theDevice.isShutdown()){
            deviceOffLineDialog();
        }else {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireActivity());
            alertDialogBuilder
                    .setTitle(R.string.watch_setting_find_watch)
                    .setMessage(R.string.find_watch_confirmation_message)
                    .setPositiveButton(R.string.dialog_ok,
                            (dialog, id) -> {
                                findWatch();
                                dialog.dismiss();
                            })
                    .setNegativeButton(R.string.dialog_cancel,
                            (dialog, id) -> {
                                dialog.dismiss();
                            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        }
    }

    /**
     * Reports the outcome only through a toast. No state on this screen changes.
     */
    private void findWatch() {
        compositeDisposable.add(deviceService
                .findMyWatch(theDevice.getId())
                .subscribe(response -> {
                    Toast.makeText(getContext(), getString(R.string.success), Toast.LENGTH_SHORT).show();
                }, error -> {
                    Toast.makeText(getContext(), getString(R.string.toast_something_went_wrong), Toast.LENGTH_SHORT).show();
                }));
    }

    @OnClick(R.id.btn_factory_reset)
    public void handleFactoryReset() {
        // The three flavours tested here confirm through a non-modal CommonDialogFragment. The
        // others use FactoryResetConfirmationDialog, which calls onFactoryResetConfirmed. Both
        // paths run the same unregister logic.
        if(FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()){
            commonDialogFragment = CommonDialogFragment.newInstance(R.layout.dialog_remove_app);
            commonDialogFragment.setModal(false);
            commonDialogFragment.setCallbacks(new CommonDialogFragment.Callbacks() {
                @Override
                public void Confirmed() {
                    if (theDevice != null) {
                        // Loading stays up until the host handles onDeviceReset. On failure,
                        // ready() takes it down again before the toast.
                        callbacks.loading();
                        compositeDisposable.add(deviceService.unregisterDevice(theDevice.getId())
                                .subscribe(response -> callbacks.onDeviceReset(),
                                        throwable -> {
                                            callbacks.ready();
                                            Toast.makeText(getContext(),
                                                    R.string.toast_something_went_wrong, Toast.LENGTH_SHORT)
                                                    .show();
                                        }));
                    } else {
                        Timber.e("Error when running Factory Reset, device is null");
                        // Fallback: go back to the map screen
                        final Intent intent = new Intent(getActivity(), MapActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }

                @Override
                public void Cancelled() {
                }
            });

            commonDialogFragment.show(requireActivity().getSupportFragmentManager(), MapActivity.class.getName() + ".RemoveApp");
        }else{
            FactoryResetConfirmationDialog.confirm(getContext(), theDevice, (dialog, which) -> onFactoryResetConfirmed()).show();
        }

    }

    @OnClick(R.id.btn_check_fw)
    public void handleCheckFw() {
        // The dialog is built first so the response handlers can dismiss it. It is shown right
        // after subscribing, and a failed or unsuccessful response dismisses it with a toast. A
        // successful response leaves it open until the user closes it.
        final AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.check_fw_title)
                .setMessage(R.string.check_fw_message)
                .setPositiveButton(R.string.check_fw_close, null)
                .create();
        compositeDisposable.add(
            deviceService.checkDeviceFw(theDevice.getId())
                .subscribe(
                    response -> {
                        if (!response.isSuccessful()) {
                            Toast.makeText(
                                    getContext(),
                                    getString(R.string.toast_something_went_wrong),
                                    Toast.LENGTH_SHORT)
                                    .show();
                            dialog.dismiss();
                        }
                    }, throwable -> {
                        Toast.makeText(
                                        getContext(),
                                        getString(R.string.toast_something_went_wrong),
                                        Toast.LENGTH_SHORT)
                                .show();
                        dialog.dismiss();

                    }
                )
        );
        dialog.show();
    }

    /**
     * Same unregister flow as the dialog callback in handleFactoryReset: loading, then
     * onDeviceReset on success, or ready() and a toast on failure. A null device opens the map
     * screen instead.
     */
    private void onFactoryResetConfirmed() {

        if (theDevice != null) {
            callbacks.loading();
            compositeDisposable.add(deviceService.unregisterDevice(theDevice.getId())
                    .subscribe(response -> callbacks.onDeviceReset(),
                            throwable -> {
                                callbacks.ready();
                                Toast.makeText(getContext(),
                                        R.string.toast_something_went_wrong, Toast.LENGTH_SHORT)
                                        .show();
                            }));
        } else {
            Timber.e("Error when running Factory Reset, device is null");
            // Fallback: go back to the map screen
            final Intent intent = new Intent(getActivity(), MapActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host once the fragment leaves its activity.
        callbacks = null;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the prompt flag so a recreated fragment does not show the update dialog again.
        outState.putBoolean(BUNDLE_KEY_SHOWN_UPDATE_DIALOG, shownUpdateDialog);
    }

    // Optional Menu Options

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Flavours other than the three tested use an icon save item. Until settings exist it is
        // disabled and its icon alpha is 130 of 255. mutate() keeps that alpha change from
        // reaching other users of the same drawable.
        if(!FlavourUtil.isCosmoApp() && !FlavourUtil.isAccuTimeApp() && !FlavourUtil.isUKidApp()){
            inflater.inflate(R.menu.menu_edit_profile_fragment, menu);
            final MenuItem menuItem = menu.findItem(R.id.action_save);
            // may have been loaded after initial call to this, so only enable if there are settings to
            // save
            menuItem.setEnabled(this.theSettings != null);
            menuItem.getIcon().mutate().setAlpha(this.theSettings == null ? 130 : 255);
        }
        else{
            // The three flavours use a text save item. It is enabled only once settings are
            // loaded, which is why the load calls invalidateOptionsMenu.
            inflater.inflate(R.menu.menu_save_fragment, menu);
            setMenuTextColor(menu, R.id.action_save, R.string.save_label);
            final MenuItem menuItem = menu.findItem(R.id.action_save);
            menuItem.setEnabled(this.theSettings != null);
        }

    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Guests never see the save item, whichever menu was inflated.
        menu.findItem(R.id.action_save).setVisible(bIsOwner);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                // Saving runs only when the daily range validates. The click counts as handled
                // either way.
                if (valide()) {
                    update();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }



    // Update settings when changes field is triggered

    @Optional
    @OnCheckedChanged(R.id.automatic_updates)
    public void onAutomaticUpdates(boolean active) {
        // The check-change handlers below copy switch states into theSettings. updateUi's
        // setChecked calls also arrive here when a state changes, writing back the value just
        // read.
        if (theSettings != null) {
            theSettings.setTrackingEnabled(active);
        }
    }

    @Optional
    @OnCheckedChanged(R.id.daytime_only)
    public void onDayTimeOnly(boolean active) {
        if (theSettings != null) {
            theSettings.setTrackingTimeEnabled(active);
        }
    }

    @Optional
    @OnCheckedChanged(R.id.toggleScheduledPower)
    public void onEnableScheduledPower(boolean active) {
        if(theSettings != null) {
            // Toggles the active flag on the ScheduledPower object held by the settings, so the
            // change is sent with the next save.
            theSettings.getScheduledPower().setActive(active);
        }
    }

    @Optional
    @OnCheckedChanged(R.id.turbo_mode)
    public void onTurboMode(boolean active) {
        if (theSettings != null) {
            theSettings.setActiveTrackingEnabled(active);
        }
    }

    @Optional
    @OnCheckedChanged(R.id.mute_ringer)
    public void onMuteRinger(boolean active) {
        if (theSettings != null) {
            theSettings.setMuteRingerEnabled(active);
        }
    }


    /**
     * Runs only when both the device and the settings are present. It is reached from both loads
     * in onResume, so a single resume can render more than once. The update prompt appears only
     * when the device reports OTA readiness and the prompt was not already shown.
     */
    private synchronized void launchSettingsFragment() {
        if (theDevice != null && theSettings != null) {
            if ( !shownUpdateDialog
                        && theDevice.isOtaReady()) {
                    this.shownUpdateDialog = true;
                    FotaUpdateNowDialog.create(getContext(), (dialog, which) -> startFota())
                            .show();
                }
            updateUi();
            callbacks.ready();
        }
    }


    private void startFota() {
        // FotaActivity receives the current device under the "Device" extra.
        final Intent intent = new Intent(getActivity(), FotaActivity.class);
        intent.putExtra("Device", theDevice);
        startActivity(intent);
    }

    /**
     * Copies theSettings and theDevice into every widget and applies the owner and flavour
     * visibility rules. It runs on each successful load, so it rebuilds the language adapter and
     * resets selections every time.
     */
    protected void updateUi() {
        if (buttonAutomaticUpdates != null && this.theSettings != null) {
            buttonAutomaticUpdates.setChecked(this.theSettings.isTrackingEnabled());
            this.handleOnClickAutomaticUpdates();
        }
        if (buttonDaytimeOnly != null && theSettings != null) {
            buttonDaytimeOnly.setChecked(theSettings.isTrackingTimeEnabled());

            // With true, a malformed stored tracking time, or equal start and end while
            // daytime-only is off, is rewritten to 07:00–19:00 here.
            textDailyFromTo.setText(getTimeRangeString(true, 7, 19, theSettings.getTrackingStartTime(), theSettings.getTrackingEndTime()));
        }

        if(theSettings != null && theSettings.getScheduledPower() != null){
            scheduledPowerToggle.setChecked(theSettings.getScheduledPower().isActive());
            // Passes false so the scheduled power times are only formatted, never written. The
            // defaults are 19:00–07:00.
            scheduledPowerFromTo.setText(getTimeRangeString(false, 19, 7, theSettings.getScheduledPower().getPowerStartTime(), theSettings.getScheduledPower().getPowerEndTime()));
        }

        if (buttonMuteRinger != null && theSettings != null) {
            buttonMuteRinger.setChecked(theSettings.isMuteRingerEnabled());
        }

        if (buttonTurboMode != null && theSettings != null) {
            buttonTurboMode.setChecked(theSettings.isActiveTrackingEnabled());

        }

        // Reverses the segment listeners, mapping stored seconds back to an index. An unmatched
        // value selects index 0 without changing the stored value. For example, 1200 s shows the
        // first segment: 5 minutes on prefixed hardware, 15 minutes otherwise. 2700 gives index 4
        // on prefixed hardware and index 2 on other hardware.
        if (segmentControlUpdateFrequency != null && theSettings != null) {
            int index = 0;
            int updateTrackingInterval = this.theSettings.getTrackingInterval();

            if(theDevice.getHardwareVersion() != null && theDevice.getHardwareVersion().startsWith(JR_TRACK_5_PREFIX)){
            switch (updateTrackingInterval) {
                    case 600:
                        index = 1;
                        break;

                    case 900:
                        index = 2;
                        break;

                    case 1800:
                        index = 3;
                        break;
                    case 2700:
                        index = 4;
                        break;
                    case 3600:
                        index = 5;
                        break;

                    default:
                        index = 0;
                        break;
                }

                segmentControlUpdateFrequencyJt5.setSelectedIndex(index);

            } else {
                switch (updateTrackingInterval) {

                    case 1800:
                        index = 1;
                        break;

                    case 2700:
                        index = 2;
                        break;

                    case 3600:
                        index = 3;
                        break;

                    default:
                        index = 0;
                        break;
                }
                segmentControlUpdateFrequency.setSelectedIndex(index);
            }
        }

        // A null duration is treated as 900 s, so index 2 is selected. A value outside the four
        // cases, such as 600, keeps the initial index 1.
        if (mSegmentControlActiveLocationDuration != null && theSettings != null) {
            int index = 1;
            int updateTrackingInterval = theSettings.getActiveTrackingDuration() == null ? 900 : theSettings.getActiveTrackingDuration();
            switch (updateTrackingInterval) {
                case 180:
                    index = 0;
                    break;

                case 300:
                    index = 1;
                    break;

                case 900:
                    index = 2;
                    break;

                case 1800:
                    index = 3;
                    break;
            }

            mSegmentControlActiveLocationDuration.setSelectedIndex(index);
        }

        if (this.theDevice != null) {
            textImei.setText(this.theDevice.getImei());
        }

        if(this.textLanguage != null && theSettings != null) {
            if(theSettings.getSupportedLanguages() != null && theSettings.getSupportedLanguages().size() > 0) {

                // Shows the first supported language unless one has an id equal to the settings'
                // language.
                SupportedLanguage lang = theSettings.getSupportedLanguages().get(0);
                for(SupportedLanguage item : theSettings.getSupportedLanguages()) {
                    if(item.getId() == theSettings.getLanguage()) {
                        lang = item;
                        break;
                    }
                }

                textLanguage.setText(lang.getName());
            }
        }

        // A device already shut down has its power-off button disabled.
        if (theDevice != null && theDevice.isShutdown()) {
            this.displayTurnedOffMessage();
        }

        // Builds "name.version" when both are present, for example name "A" and version "1.2" give
        // "A.1.2". With no name, the version alone is shown. When the version is empty, only the
        // label view is hidden.
        String firmwareVersion = "", firmwareName = "";
        if (theDevice != null) {
            firmwareVersion = theDevice.getFirmwareVersion();
        }
        if (theDevice != null) {
            firmwareName = theDevice.getFirmwareName();
        }
        if (!TextUtils.isEmpty(firmwareVersion) && textFirmwareVersion != null) {
            if (TextUtils.isEmpty(firmwareName)) {
                firmwareName = "";
            }
            if (!TextUtils.isEmpty(firmwareName)) {
                firmwareName += ".";
            }
            firmwareVersion = firmwareName + firmwareVersion;
            textFirmwareVersion.setText(firmwareVersion);
        } else {
            textFirmwareVersionLabel.setVisibility(View.GONE);
        }

        String formattedPhoneNumber = "";
        if (theDevice != null && !TextUtils.isEmpty(theDevice.getGsmNumber())) {
            // Parses the GSM number and formats it in national style with libphonenumber. Any
            // exception is logged and the field is left empty.
            try {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                formattedPhoneNumber = phoneUtil.format(PhoneText.getPhoneNumber(theDevice.getGsmNumber()), PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        textwatch_phone_number.setText(formattedPhoneNumber);

        if (buttonAutomaticUpdates != null)
            this.buttonAutomaticUpdates.setEnabled(bIsOwner);
        // Overrides the visibility set through handleOnClickAutomaticUpdates: guests never see the
        // frequency container, even when tracking is on.
        if (this.bIsOwner && this.buttonAutomaticUpdates.isChecked())
            this.llSegmentsControl.setVisibility(View.VISIBLE);
        else this.llSegmentsControl.setVisibility(View.GONE);
        if(bIsOwner && theDevice.isTracker())
            mActiveLocationLayout.setVisibility(View.VISIBLE);
        else
            mActiveLocationLayout.setVisibility(View.GONE);
        if (buttonDaytimeOnly != null)
            this.buttonDaytimeOnly.setEnabled(bIsOwner);
        if (buttonTurboMode != null)
            this.buttonTurboMode.setEnabled(bIsOwner);
        if (buttonMuteRinger != null)
            this.buttonMuteRinger.setEnabled(bIsOwner);
        this.scheduledPowerToggle.setEnabled(bIsOwner);
        // && binds tighter than ||, so the buttons hide for guests, for the first flavour tested,
        // or for the third flavour on the production endpoint. This method never makes these two
        // buttons visible again.
        if(!bIsOwner ||
                FlavourUtil.isCosmoApp() ||
                FlavourUtil.isUKidApp() && preferencesManager.isProductionEndPoint()){
            this.buttonTurnFilipOff.setVisibility(View.GONE);
            this.btnCheckFw.setVisibility(View.GONE);
        }



         // Outside the three flavours tested, factory reset is offered only to owners.
         if(!FlavourUtil.isCosmoApp() && !FlavourUtil.isAccuTimeApp() && !FlavourUtil.isUKidApp())
            this.btnFactoryReset.setVisibility(bIsOwner ? View.VISIBLE : View.GONE);

        this.textGuest.setVisibility(bIsOwner ? View.GONE : View.VISIBLE);

        // The adapter is rebuilt from the settings list on each pass. The selection comes from the
        // stored language id, and an unknown id selects position 0. With no languages, the row and
        // its separator are hidden.
        if(theSettings.getSupportedLanguages() != null && !theSettings.getSupportedLanguages().isEmpty()){
            languagesAdapter = new DeviceLanguageAdapter(requireContext(),
                    theSettings.getSupportedLanguages());

            languagesSpinner.setAdapter(languagesAdapter);
            languagesSpinner.setSelection(languagesAdapter.getItemPosition(theSettings.getLanguage()));
        } else {
            languagesLayout.setVisibility(View.GONE);
            languagesSeparator.setVisibility(View.GONE);
        }

        // The scheduled power row and its separator are shown only when the device supports
        // scheduled power.
        if(theDevice.supportsScheduledPower()){
            scheduledPowerSeparator.setVisibility(View.VISIBLE);
            scheduledPowerLayout.setVisibility(View.VISIBLE);
        } else {
            scheduledPowerSeparator.setVisibility(View.GONE);
            scheduledPowerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Formats a start–end pair into the from/to string resource, parsing "HH:mm" values with Joda
     * LocalTime. Null times use the default hours with 0 minutes. updateSettings must be true only
     * for the daily tracking range, because in that mode it writes the tracking start and end
     * times.
     */
    private String getTimeRangeString(
            boolean updateSettings,
            int defHoursFrom,
            int defHoursTo,
            String startTime,
            String endTime) {

        int hoursFrom = defHoursFrom;
        int minutesFrom = 0;
        int hoursTo = defHoursTo;
        int minutesTo = 0;

        if(startTime != null){
            try {
                LocalTime start = new LocalTime(startTime);
                hoursFrom = start.get(DateTimeFieldType.hourOfDay());
                minutesFrom = start.get(DateTimeFieldType.minuteOfHour());
            } catch (Exception e) {
                // With updateSettings true, a stored time that cannot be parsed is overwritten with
                // the default hour and 0 minutes, formatted the same way, for example "07:00".
                if(updateSettings) {
                    // With updateSettings true, a stored time that cannot be parsed is overwritten
                    // with the default hour and 0 minutes, formatted the same way, for example
                    // "07:00".
                    theSettings.setTrackingStartTime(String.format("%02d:%02d", defHoursFrom, 0));
                }
                hoursFrom = defHoursFrom;
                minutesFrom = 0;
            }
        }
        if(endTime != null){
            try {
                LocalTime end = new LocalTime(endTime);
                hoursTo = end.get(DateTimeFieldType.hourOfDay());
                minutesTo = end.get(DateTimeFieldType.minuteOfHour());
            } catch (Exception e) {
                if(updateSettings) {
                    theSettings.setTrackingEndTime(String.format("%02d:%02d",defHoursTo, 0));
                }
                hoursTo = defHoursTo;
                minutesTo = 0;
            }
        }

        if(updateSettings) {
            // When daytime-only is off and start equals end, for example "00:00" and "00:00", both
            // are reset to the defaults. For the daily range that is 07:00 and 19:00, and the
            // label shows them.
            if(!theSettings.isTrackingTimeEnabled() && hoursFrom == hoursTo && minutesFrom == minutesTo) {
                theSettings.setTrackingStartTime(String.format("%02d:%02d", defHoursFrom, 0));
                theSettings.setTrackingEndTime(String.format("%02d:%02d", defHoursTo, 0));
                minutesFrom = 0;
                minutesTo = 0;
                hoursFrom = defHoursFrom;
                hoursTo = defHoursTo;
            }
        }

        String fromToTimes = getString(R.string.watch_setting_daytime_from_to);
        String timeFrom;
        String timeTo;
        // Outside the third flavour tested, the time uses a 12-hour style: hours of 12 and above
        // get "pm", and hours above 12 lose 12. For example, 19:05 gives "07:05pm", 12:00 gives
        // "12:00pm" and 0:30 gives "00:30am". That flavour shows plain 24-hour "HH:mm".
        if(!FlavourUtil.isUKidApp()) {
            String modifierFrom = hoursFrom >= 12 ? "pm" : "am";
            timeFrom = String.format("%02d:%02d%s", hoursFrom > 12 ? hoursFrom - 12 : hoursFrom, minutesFrom, modifierFrom);

            String modifierTo = hoursTo >= 12 ? "pm" : "am";
            timeTo = String.format("%02d:%02d%s", hoursTo > 12 ? hoursTo - 12 : hoursTo, minutesTo, modifierTo);
        }
        else{
            timeFrom = String.format("%02d:%02d", hoursFrom , minutesFrom);
            timeTo = String.format("%02d:%02d", hoursTo, minutesTo);
        }

        // The resource string receives the two formatted times as its two arguments.
        return String.format(fromToTimes, timeFrom, timeTo);
    }

    protected void displayTurnedOffMessage() {
        // The only visible effect of a shut-down device on this screen is the disabled power-off
        // button.
        this.buttonTurnFilipOff.setEnabled(false);
    }

    /**
     * Requires both tracking times to be present, parsable, and the end strictly after the start.
     * Joda's compareTo returns 1 only when end is later. So 07:00–19:00 passes, while 22:00–06:00
     * or equal times fail. Only the daily range is checked, whether or not daytime-only is on.
     * Failure shows a toast.
     */
    private boolean valide() {
        boolean valide = this.theSettings != null
                && this.theSettings.getTrackingStartTime() != null
                && this.theSettings.getTrackingEndTime() != null;

        try {
            if (valide) {
                LocalTime start = new LocalTime(theSettings.getTrackingStartTime());
                LocalTime end = new LocalTime(theSettings.getTrackingEndTime());

                if (end.compareTo(start) != 1) {
                    valide = false;
                }
            }
        } catch (final Exception e) {
            valide = false;
        }

        if (!valide) {
            Toast.makeText(getActivity(),
                    getString(R.string.watch_setting_daytime_invalid),
                    Toast.LENGTH_SHORT).show();
        }
        return valide;
    }

    /**
     * Shows loading, then fills the last values from the widgets before sending. Flavours other
     * than the three tested send the settings object as is. The three tested clear the active
     * tracking start and end and the games flag, then translate to the V3 model. Success reports
     * onUpdate, and failure reports onCancel.
     */
    private void update() {
        if (this.theDevice != null) {
            callbacks.loading();

            if (this.theSettings != null) {
                // When nothing is selected, the position is INVALID_POSITION and the language is
                // left unchanged. Otherwise the position indexes the adapter's list, which has the
                // same order as the spinner.
                int idx = languagesSpinner.getSelectedItemPosition();
                if(idx != AdapterView.INVALID_POSITION) {
                    theSettings.setLanguage(languagesAdapter.languages.get(idx).getId());
                }

                // Any value other than 12 or 24, for example 0, is replaced by 24 before sending.
                if (theSettings.getTimeFormat() != 12 && theSettings.getTimeFormat() != 24) {
                    // fall back to 24h when the time format is neither 12h nor 24h
                    theSettings.setTimeFormat(24);
                }
                if(!FlavourUtil.isCosmoApp() && !FlavourUtil.isAccuTimeApp() && !FlavourUtil.isUKidApp()) {
                    compositeDisposable.add(
                            settingsService
                                    .updateDeviceSettings(theDevice.id, theSettings)
                                    .subscribe(response -> callbacks.onUpdate(),
                                            throwable -> callbacks.onCancel()));
                }
                else{
                    theSettings.setActiveTrackingStart(null);
                    theSettings.setActiveTrackingEnd(null);
                    theSettings.setGamesEnabled(false);
                    DeviceSettingsV3 settings = DeviceSettingsV3.translate(theSettings);
                    compositeDisposable.add(
                            settingsService
                                    .updateDeviceSettingsV3(theDevice.id, settings)
                                    .subscribe(response -> callbacks.onUpdate(),
                                            throwable -> callbacks.onCancel()));
                }
            }
        }
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        // Only results carrying RESULT_OK change anything. A cancelled dialog leaves the settings
        // as they were.
        if(bundle.getInt("result") == Activity.RESULT_OK) {
            if(requestKey.equals(REQUEST_DAILYTIME)) {

                int hoursFrom = bundle.getInt("theTimeHoursFrom");
                int minutesFrom = bundle.getInt("theTimeMinutesFrom");
                int hoursTo = bundle.getInt("theTimeHoursTo");
                int minutesTo = bundle.getInt("theTimeMinutesTo");

                // The picked values are stored zero-padded, for example hour 6 and minute 5 become
                // "06:05". The label is then refreshed with false, so no normalization runs on the
                // user's choice.
                theSettings.setTrackingStartTime(String.format("%02d:%02d", hoursFrom, minutesFrom));
                theSettings.setTrackingEndTime(String.format("%02d:%02d", hoursTo, minutesTo));

                textDailyFromTo.setText(getTimeRangeString(false, 7, 19, theSettings.getTrackingStartTime(), theSettings.getTrackingEndTime()));

            } else if(requestKey.equals(REQUEST_SCHEDULED_POWER)) {

                int hoursFrom = bundle.getInt("theTimeHoursFrom");
                int minutesFrom = bundle.getInt("theTimeMinutesFrom");
                int hoursTo = bundle.getInt("theTimeHoursTo");
                int minutesTo = bundle.getInt("theTimeMinutesTo");

                // A new ScheduledPower is built from the picked range either way. It keeps the
                // previous active flag, or false when the settings had none.
                ScheduledPower sp = theSettings.getScheduledPower();
                if(sp == null) {
                    sp = new ScheduledPower(String.format(Locale.getDefault(),"%02d:%02d", hoursFrom, minutesFrom),
                            String.format(Locale.getDefault(),"%02d:%02d", hoursTo, minutesTo),
                            false);
                } else {
                    sp = new ScheduledPower(String.format(Locale.getDefault(),"%02d:%02d", hoursFrom, minutesFrom),
                            String.format(Locale.getDefault(),"%02d:%02d", hoursTo, minutesTo),
                            sp.isActive());
                }
                theSettings.setScheduledPower(sp);

                scheduledPowerFromTo.setText(getTimeRangeString(false, 19, 7, theSettings.getScheduledPower().getPowerStartTime(), theSettings.getScheduledPower().getPowerEndTime()));

            }

        }
    }


    /**
     * Contract the host activity must implement. loading() and ready() bracket async work,
     * onCancel() follows back navigation and load or save failures, onUpdate() follows a
     * successful save, and onDeviceReset() follows a successful unregister.
     */
    public interface Callbacks {

        void onCancel();

        void loading();

        void ready();

        void onUpdate();

        void onDeviceReset();
    }

    /**
     * Spinner adapter for supported languages. The list is both added to the ArrayAdapter and kept
     * in the languages field, which getItemPosition and update() index directly, so both must keep
     * the same order.
     */
    private static class DeviceLanguageAdapter extends ArrayAdapter<SupportedLanguage> {

        private ArrayList<SupportedLanguage> languages;

        DeviceLanguageAdapter(Context context, ArrayList<SupportedLanguage> languages) {
            super(context, R.layout.simple_spinner_item);
            this.languages = languages;
            addAll(languages);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View dst = convertView;

            if (dst == null) {
                // Inflated without a parent and cast straight to TextView, so the item layout's
                // root must be a TextView.
                dst = LayoutInflater.from(getContext()).inflate(R.layout.simple_spinner_item, null);
            }

            final SupportedLanguage item = getItem(position);

            if (null != item) {
                ((TextView) dst).setText(item.getName());
            }

            return dst;
        }

        @Override
        public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
            View dst = convertView;

            if (dst == null) {
                // The drop-down rows use their own layout, whose root must also be a TextView.
                dst = LayoutInflater.from(getContext()).inflate(R.layout.spinner_item_layout, null);
            }

            final SupportedLanguage item = getItem(position);

            if (null != item) {
                ((TextView) dst).setText(item.getName());
            }

            return dst;
        }

        /**
         * Returns the list position of the language with the given id, or 0 when no entry matches,
         * so an unknown id selects the first language.
         */
        int getItemPosition(int id) {
            for (int i=0; i< languages.size(); i++){
                if(languages.get(i).getId() == id){
                    return i;
                }
            }
            return 0;
        }
    }

}
