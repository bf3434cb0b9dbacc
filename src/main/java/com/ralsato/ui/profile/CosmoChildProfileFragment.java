/*
 * Shows one tracker's profile screen and its actions. On each resume it fetches the device by the
 * id stored in the fragment arguments, then fills the IMEI, firmware and phone number and sets
 * per-flavour button visibility; for the Cosmo flavour it also sets up a find-watch button. Click
 * handlers, wired by the binding class, open other activities with the loaded device as an extra,
 * or call DeviceService to find the watch, power it off, check firmware or unregister it. Requests
 * go into the inherited compositeDisposable, and long actions report progress through the host
 * activity's Callbacks, which onCreate requires. theDevice stays null until the first fetch
 * succeeds.
 */
package com.ralsato.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.framework.service.ImageService;
import com.ralsato.model.CosmoDeviceType;
import com.ralsato.ui.AppUtils;
import com.ralsato.ui.BaseFragment;
import com.ralsato.ui.CommonDialogFragment;
import com.ralsato.ui.calllog.CallLogActivity;
import com.ralsato.ui.locationhistory.LocationHistoryActivity;
import com.ralsato.ui.map.MapActivity;
import com.ralsato.ui.settings.FactoryResetConfirmationDialog;
import com.ralsato.ui.settings.PowerOffConfirmationDialog;
import com.ralsato.ui.settings.WatchSettingsActivity;
import com.ralsato.ui.tokk.presetmessages.PresetMessagesListActivity;
import com.ralsato.ui.view.IconTextButton;
import com.ralsato.ui.view.phonetext.PhoneText;
import com.ralsato.util.FlavourUtil;
import com.ralsato.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Collection;

import timber.log.Timber;


public class CosmoChildProfileFragment extends BaseFragment {

    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    private static final String ARG_DEVICE_ID = "theDeviceId";
    @BindView(R.id.firmware_version)
    TextView textFirmwareVersion;
    @BindView(R.id.firmware_version_text)
    TextView textFirmwareVersionLabel;
    @BindView(R.id.watch_phone_number)
    TextView textwatch_phone_number;
    @BindView(R.id.text_imei)
    TextView textImei;
    @BindView(R.id.btn_factory_reset)
    Button btnFactoryReset;
    @BindView(R.id.btn_check_fw)
    Button btnCheckFw;
    @BindView(R.id.turn_filip_off)
    Button buttonTurnFilipOff;
    @BindView(com.cosmo.missioncontrol.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.initialized_container)
    LinearLayout ll_container;
    @BindView(R.id.PRESET_MESSAGES)
    ViewGroup layout_Preset_Messages;
    private static final String HARDWARE_VERSION_REF = "JT4_3.7.9.99999.9999";

    /**
     * The three services are taken from application-wide singletons once, when the fragment object
     * is constructed.
     */
    private DeviceService deviceService = RalsaToApplication.getServiceComponent().getDeviceService();
    private ImageService imageService = RalsaToApplication.getServiceComponent().getImageService();
    private AppPreferencesManager preferencesManager = RalsaToApplication.getApplication().getAppPrefsManager();
    /**
     * Null until getDeviceInfos receives a device; it is replaced on every resume.
     */
    private Device theDevice;

    /**
     * Holds whichever dialog was shown last, find-watch or remove-app.
     */
    private CommonDialogFragment commonDialogFragment;

    /**
     * Set in onCreate from the host activity.
     */
    protected Callbacks callbacks;

    @BindView(R.id.rl_progress)
    RelativeLayout layoutProgressIndicator;


    /**
     * Runs the delayed re-enable of the find-watch button; onDestroyView clears its queue so that
     * task never runs after the view is gone.
     */
    private Handler mHandler = new Handler();

    /**
     * loading and ready bracket the requests made for find-watch and unregister; onDeviceReset is
     * called after a successful unregister in place of ready.
     */
    public interface Callbacks {
        void onDeviceReset();
        void onCancel();
        void onUpdate();
        void loading();
        void ready();
    }


    /**
     * Only the device id goes into the arguments, not the device itself; the fragment reloads the
     * device in onResume. theDevice must not be null.
     */
    public static CosmoChildProfileFragment newInstance(Device theDevice) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_DEVICE_ID , theDevice.getId());
        CosmoChildProfileFragment fragment = new CosmoChildProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private Collection<Device> devices = new ArrayList<>();

    /**
     * Stays -1 when the fragment has no arguments. bIsOwner stays true until populate derives it
     * from isGuest.
     */
    private int theDeviceId = -1;
    private boolean bIsOwner = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checking before the cast makes a host without Callbacks fail here with a clear message
        // rather than a ClassCastException.
        if (!(getActivity() instanceof Callbacks)) {
            throw new IllegalArgumentException("Activity must implement Callbacks interface");
        }
        callbacks = (Callbacks) requireActivity();

        if (getArguments() != null) {
            theDeviceId = getArguments().getInt(ARG_DEVICE_ID);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife.bind fills the @BindView fields and attaches the @OnClick handlers through
        // CosmoChildProfileFragment_ViewBinding.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        ButterKnife.bind(this, view);

        AppCompatActivity activity = (AppCompatActivity) requireActivity();

        activity.setSupportActionBar(toolbar);
        // The toolbar gets top padding equal to the status bar height and the container gets
        // bottom padding equal to the navigation bar height.
        toolbar.setPadding(0, AppUtils.getStatusBarHeight(requireContext()), 0, 0);
        ll_container.setPadding(0, 0, 0, AppUtils.getNavigationBarHeight(requireActivity()));

        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_icon);
            activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            // The title stays empty until getDeviceInfos sets it to the phone name.
            activity.getSupportActionBar().setTitle("");
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means changes made in the activities opened from this screen
        // show up on return.
        getDeviceInfos();
        this.devices = this.deviceService.getDeviceList();

    }

    // Find-watch is only offered from a minimum hardware version per device type
    private boolean isFindWatchButtonVisible() {
        if (theDevice == null) return false;

        // The device type comes from the hardware version string alone.
        CosmoDeviceType deviceType = CosmoDeviceType.Companion.fromHwVersion(theDevice.getHardwareVersion());
        Timber.i("Device type: %s", deviceType);
        boolean result = false;

        // Versions are compared part by part, numeric parts as numbers. For example, "JT4_3.8.1"
        // passes the JR_TRACK_4 check while "JT4_3.7.9" does not. Device types not listed never
        // show the button.
        if (deviceType == CosmoDeviceType.JR_TRACK_3) {
            result = compareHwVersion(theDevice.getHardwareVersion(), "81_3.9.2") >= 0;
        } else if (deviceType == CosmoDeviceType.JR_TRACK_4) {
            result = compareHwVersion(theDevice.getHardwareVersion(), "JT4_3.8.0") >= 0;
        } else if (deviceType == CosmoDeviceType.JR_TRACK_5) {
            result = compareHwVersion(theDevice.getHardwareVersion(), "JT5_5.0.0") >= 0;
        }

        return result;
    }

    /**
     * Splits both strings on '_' and '.', then compares part by part: as longs when both parse,
     * otherwise as strings. The first difference decides. If every shared part is equal, the
     * string with more parts is greater. Example: "JT4_3.10.0" against "JT4_3.8.0" gives
     * [JT4,3,10,0] against [JT4,3,8,0]; "JT4" ties as a string, 3 ties, and 10 > 8 gives a
     * positive result, where a plain string compare would put "10" before "8". "JT4_3.8" against
     * "JT4_3.8.0" is negative because it has 3 parts against 4.
     */
    private static int compareHwVersion(String version, String reference) {
        String[] a = version.split("[_.]");
        String[] b = reference.split("[_.]");
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            int c;
            try {
                // If either part is not a number, parseLong throws and the parts are compared as
                // strings instead.
                c = Long.compare(Long.parseLong(a[i]), Long.parseLong(b[i]));
            } catch (NumberFormatException e) {
                c = a[i].compareTo(b[i]);
            }
            if (c != 0) return c;
        }
        return Integer.compare(a.length, b.length);
    }

    /**
     * Called with the fragment's root view after each device load, so visibility and enabled state
     * follow the newest device data.
     */
    private void setupFindWatchButton(View root) {
        //region new find-watch-button
        IconTextButton findWatchButton = root.findViewById(R.id.find_watch_button);
        TextView findWatchNotice = root.findViewById(R.id.find_watch_notice);
        findWatchButton.setVisibility(isFindWatchButtonVisible() ? View.VISIBLE : View.GONE);

        if (!isFindWatchButtonVisible()) {
            return;
        }

        // A shut-down device keeps the button visible but disabled, with a notice explaining why.
        if (theDevice == null || theDevice.isShutdown()) {
            findWatchButton.setIsEnabled(false);
            findWatchNotice.setVisibility(View.VISIBLE);
            findWatchNotice.setText(R.string.find_watch_shutdown_notice);

            return;
        }

        findWatchButton.setIsEnabled(true);
        findWatchNotice.setVisibility(View.GONE);

        findWatchButton.setOnButtonClicked(() -> {

            //region Find Watch Button Dialog
            commonDialogFragment = CommonDialogFragment.newInstance(R.layout.dialog_find_watch);
            commonDialogFragment.setModal(false);
            commonDialogFragment.setCallbacks(new CommonDialogFragment.Callbacks() {
                 @Override
                 public void Confirmed() {
                     // With no device loaded, the user is sent back to MapActivity;
                     // FLAG_ACTIVITY_CLEAR_TOP clears the activities stacked above an existing
                     // MapActivity.
                     if (theDevice == null) {
                         Timber.e("Error when running Factory Reset, device is null");

                         Intent intent = new Intent(getActivity(), MapActivity.class);
                         intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                         startActivity(intent);
                     } else {
                         // ready is called in both the success and the error branch, so the host's
                         // loading state always ends.
                         callbacks.loading();

                         compositeDisposable.add(
                                 deviceService.findMyWatch(theDevice.getId()).subscribe(response -> {
                                     callbacks.ready();
                                     // deactivate find-watch-button for 30 seconds
                                     findWatchButton.setIsEnabled(false);
                                     findWatchNotice.setVisibility(View.VISIBLE);
                                     findWatchNotice.setText(R.string.find_watch_delay_notice);

                                    // Posting through mHandler lets onDestroyView cancel the 30000
                                    // ms re-enable.
                                    mHandler.postDelayed(() -> {
                                        findWatchButton.setIsEnabled(true);
                                        findWatchNotice.setVisibility(View.GONE);
                                    }, 30000);

                                 }, error -> {
                                    callbacks.ready();
                                    Toast.makeText(getContext(), R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show();
                                 })
                         );
                     }
                 }

                 @Override
                 public void Cancelled() {

                 }
             });
            // The fragment tag is the MapActivity class name plus ".FindWatch".
            commonDialogFragment.show(requireActivity().getSupportFragmentManager(), MapActivity.class.getName() + ".FindWatch");
            //endregion

            return null;
        });
        // endregion
    }


    @OnClick(R.id.LOCATION_HISTORY)
    public void onLocationHistory(View view) {
        // Any exception while building or starting the intent is logged and the click has no other
        // effect.
        try {
            Intent toMap = new Intent(getActivity(), LocationHistoryActivity.class);
            toMap.putExtra("device", theDevice);

            startActivity(toMap);
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }

    @OnClick(R.id.CALL_HISTORY)
    public void onCallHistory(View view) {
        if (theDevice != null) {
            // The device id is overwritten with the id from the arguments before the device is
            // passed on.
            theDevice.setId(theDeviceId);
            Intent callLogIntent = new Intent(getActivity(), CallLogActivity.class);
            callLogIntent.putExtra(CallLogActivity.ARG_DEVICE, theDevice);

            startActivity(callLogIntent);
        }
    }

    @OnClick(R.id.PROFILE)
    public void onChildProfile(View view) {
        // Airplane mode is checked first, then connectivity; each case shows its own dialog, and
        // the edit screen opens only when both checks pass.
        if (!NetworkUtil.isAirPlaneMode(getActivity())) {
            if (isConnected(requireActivity())) {
                Intent childProfileIntent = new Intent(getActivity(), ChildProfileEditActivity.class);
                childProfileIntent.putExtra("Device", theDevice);
                startActivity(childProfileIntent);
            } else
                showNoConnectionDialog();
        } else {
            showAirPlaneModeDialog();
        }
    }

    @OnClick(R.id.SETTINGS)
    public void onTrackerSettings(View view) {
        Intent toSettings = new Intent(getActivity(), WatchSettingsActivity.class);
        toSettings.putExtra(WatchSettingsActivity.EXTRA_DEVICE, theDevice);
        startActivity(toSettings);
    }

    @OnClick(R.id.PRESET_MESSAGES)
    public void onPresetMessages(View view) {
        Intent intent = new Intent(getActivity(), PresetMessagesListActivity.class);
        intent.putExtra(PresetMessagesListActivity.ARG_DEVICE, theDevice);
        startActivity(intent);
    }

    /**
     * Shows the progress layout and fetches the device by theDeviceId. On success it stores the
     * device, sets up find-watch for Cosmo, sets the title, and fills the views when the ids
     * match. On error it hides the progress layout and shows a toast.
     */
    private void getDeviceInfos() {
        showLoading();

        compositeDisposable.add(
                deviceService.getDevice(theDeviceId).subscribe(device -> {
                    theDevice = device;

                    if (FlavourUtil.isCosmoApp()) {
                        setupFindWatchButton(requireView());
                    }

                    ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getPhoneName(theDevice));

                    // The progress layout is hidden and the views filled only when the returned
                    // device has the requested id; otherwise the progress layout stays visible.
                    if (theDevice != null && theDevice.getId().compareTo(theDeviceId) == 0) {
                        hideLoading();
                        // Guest devices do not show the preset messages entry.
                        layout_Preset_Messages.setVisibility( theDevice.isGuest() ? View.GONE : View.VISIBLE);

                        // populate runs only for the Cosmo, AccuTime and UKid flavours.
                        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                            populate();
                        }
                    }
                }, onError -> {
                    hideLoading();
                    Toast.makeText(getActivity(), getString(R.string.toast_error_when_getting_data_settings), Toast.LENGTH_LONG).show();
                })
        );
    }

    private void showLoading() {
        layoutProgressIndicator.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        layoutProgressIndicator.setVisibility(View.GONE);
    }

    /**
     * Fills the IMEI, firmware and phone number and decides which owner-only buttons to show; it
     * does nothing when no device is loaded.
     */
    private void populate() {
        if (theDevice != null) {
            bIsOwner = !theDevice.isGuest();

            textImei.setText(theDevice.getImei());

            String firmwareVersion = "";
            if (theDevice != null)
                firmwareVersion = theDevice.getFirmwareVersion();

            String firmWareName = "";
            if (theDevice != null)
                firmWareName = theDevice.getFirmwareName();

            // Without a firmware version, the label is hidden and the version text is left as it
            // is.
            if (TextUtils.isEmpty(firmwareVersion) || textFirmwareVersion == null) {
                textFirmwareVersionLabel.setVisibility(View.GONE);
            } else {
                // Name and version are joined with a dot: name "FW" and version "1.2" give
                // "FW.1.2"; an empty or null name gives just "1.2".
                if (TextUtils.isEmpty(firmWareName))
                    firmWareName = "";

                if (!TextUtils.isEmpty(firmWareName))
                    firmWareName += ".";

                textFirmwareVersion.setText(firmWareName + firmwareVersion);
            }

            String formattedNumber = "";
            // The GSM number is parsed by PhoneText and formatted in national format with
            // libphonenumber; any exception leaves the field empty.
            if (theDevice != null && !TextUtils.isEmpty(theDevice.getGsmNumber())) {
                try {
                    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

                    PhoneNumber number = PhoneText.getPhoneNumber(theDevice.getGsmNumber());
                    formattedNumber = phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                } catch (Exception ignore) {
                }
            }

            textwatch_phone_number.setText(formattedNumber);

            // Power-off and firmware check are hidden for guests, and also for Cosmo or UKid when
            // the production endpoint is selected.
            if (!bIsOwner || ((FlavourUtil.isCosmoApp() || FlavourUtil.isUKidApp()) && preferencesManager.isProductionEndPoint())) {
                buttonTurnFilipOff.setVisibility(View.GONE);
                btnCheckFw.setVisibility(View.GONE);
            }

            // Only owners see the factory reset button.
            btnFactoryReset.setVisibility(bIsOwner ? View.VISIBLE : View.GONE);
        }
    }

    @OnClick(R.id.turn_filip_off)
    public void handleTurnFilipOff() {
        // Nothing is sent unless the user confirms the dialog. On success the device is marked
        // shut down locally and the power-off button is disabled. No loading callbacks are used
        // here.
        PowerOffConfirmationDialog.confirm(getContext(), (dialog, which) -> {
            if (theDevice != null) {
                compositeDisposable.add(
                        deviceService.turnOff(theDevice).subscribe(baseResponse -> {
                            theDevice.setShutDown(true);
                            this.displayTurnedOffMessage();
                        }, error -> {
                            Toast.makeText(getContext(), R.string.toast_something_went_wrong, Toast.LENGTH_LONG).show();
                        })
                );
            }
        }).show();
    }

    @OnClick(R.id.btn_check_fw)
    public void handleCheckFw() {
        if (theDevice == null) {
            return;
        }
        // The dialog is built before the request and shown right after subscribing. It closes by
        // itself only on an error or an unsuccessful response; on success it stays until the user
        // closes it.
        final AlertDialog alert = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.check_fw_title)
                .setMessage(R.string.check_fw_message)
                .setPositiveButton(R.string.check_fw_close, null)
                .create();

        compositeDisposable.add(
                deviceService.checkDeviceFw(theDevice.getId()).subscribe((response) -> {
                    if (!response.isSuccessful()) {
                        Toast.makeText(getContext(), getString(R.string.toast_something_went_wrong), Toast.LENGTH_SHORT).show();
                        alert.dismiss();
                    }
                }, error -> {
                    Toast.makeText(getContext(), getString(R.string.toast_something_went_wrong), Toast.LENGTH_SHORT).show();
                    alert.dismiss();
                })
        );
        alert.show();
    }

    @OnClick(R.id.btn_factory_reset)
    public void handleFactoryReset() {
        // These three flavours confirm through the remove-app CommonDialogFragment; the others use
        // FactoryResetConfirmationDialog and onFactoryResetConfirmed. Both paths unregister the
        // device.
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp() ) {
            //region Remove App Dialog
            commonDialogFragment = CommonDialogFragment.newInstance(R.layout.dialog_remove_app);
            commonDialogFragment.setModal(false);
            commonDialogFragment.setCallbacks(new CommonDialogFragment.Callbacks() {
                @Override
                public void Confirmed() {
                    if (theDevice != null) {
                        callbacks.loading();
                        compositeDisposable.add(
                                deviceService.unregisterDevice(theDevice.getId()).subscribe(baseResponse -> {
                                    // On success the host takes over through onDeviceReset; ready
                                    // is not called on this path.
                                    callbacks.onDeviceReset();
                                }, throwable -> {
                                    callbacks.ready();
                                    Toast.makeText(getContext(), R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show();
                                })
                        );
                    } else {
                        Timber.e("Error when running Factory Reset, device is null");

                        Intent intent = new Intent(getActivity(), MapActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }

                @Override
                public void Cancelled() {
                }
            });
            commonDialogFragment.show(getActivity().getSupportFragmentManager(), MapActivity.class.getName() + ".RemoveApp");
            //endregion
        } else {
            FactoryResetConfirmationDialog.confirm(getContext(), theDevice, (dialog, which) -> {
                onFactoryResetConfirmed();
            }).show();
        }
    }

    /**
     * Only disables the power-off button; the local shutdown flag is set by the caller.
     */
    protected void displayTurnedOffMessage() {
        buttonTurnFilipOff.setEnabled(false);
    }
    /**
     * Unregisters the loaded device and signals onDeviceReset on success. On failure it calls
     * ready and shows a toast. With no device it returns to MapActivity.
     */
    private void onFactoryResetConfirmed() {
        if (theDevice != null) {
            callbacks.loading();
            compositeDisposable.add(
                    deviceService.unregisterDevice(theDevice.getId()).subscribe(baseResponse -> {
                        callbacks.onDeviceReset();
                    }, throwable -> {
                        callbacks.ready();
                        Toast.makeText(getContext(), R.string.toast_something_went_wrong, Toast.LENGTH_SHORT).show();
                    })
            );
        } else {
            Timber.e("Error when running Factory Reset, device is null");

            Intent intent = new Intent(getActivity(), MapActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // A null token removes every pending callback and message, including the find-watch
        // re-enable task.
        mHandler.removeCallbacksAndMessages(null);
    }


}
