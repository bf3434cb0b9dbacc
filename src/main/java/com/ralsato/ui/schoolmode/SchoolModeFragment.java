/*
 * Lets the user create or edit a school-mode alarm: it shows start and end time pickers, weekday
 * toggles, a name, enable and lockdown switches, and one switch row per supported device, then
 * sends the result through the alarm service. The host activity must implement Callbacks, and each
 * save or delete outcome is reported back through it. A device list is loaded on every resume and
 * filtered by hardware version; each device switch is tagged with its device id, which later
 * lookups use. On save, the form is validated first, then copied into the EditAlarm, which is
 * added if it has no id and edited otherwise. While a save is in flight, the isSaving flag keeps
 * the save menu item disabled.
 */
package com.ralsato.ui.schoolmode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.makeramen.RoundedImageView;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.model.EditAlarm;
import com.ralsato.framework.service.AlarmService;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.framework.service.ImageService;
import com.ralsato.framework.service.event.AlarmEvent;
import com.ralsato.ui.AppUtils;
import com.ralsato.ui.BaseFragment;
import com.ralsato.ui.formedittext.FormEditText;
import com.ralsato.util.FlavourUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalTime;

import timber.log.Timber;

public class SchoolModeFragment extends BaseFragment {

    private static final String ARG_SCHOOL_MODE = "school_mode";

    /**
     * Outcomes the host activity receives; onCreate refuses any activity that does not implement
     * this interface.
     */
    public interface Callbacks {
        void onCancel();
        void onSaveComplete();
        void onSaveFailed();
        void onDeleteComplete();
        void onDeleteFailed();
    }

    @BindView(R.id.rlSchoolContainer)
    RelativeLayout rlSchoolContainer;

    @BindView(R.id.school_mode_days)
    LinearLayout schoolModeDays;

    @BindView(R.id.school_mode_start_timepicker)
    TimePicker tpStartTime;

    @BindView(R.id.school_mode_end_timepicker)
    TimePicker tpEndTime;

    @BindView(R.id.school_mode_type)
    Spinner spinnerSchoolModeType;

    @BindView(R.id.school_mode_name)
    FormEditText textSchoolModeName;

    @BindView(R.id.device_container)
    LinearLayout deviceContainer;

    @BindView(R.id.school_mode_enabled)
    SwitchCompat switchEnabledSchoolMode;

    @BindView(R.id.focus_mode_lockdown)
    SwitchCompat switchFocusModeLockdown;

    @BindView(R.id.ll_focus_lockdown_container)
    LinearLayout llFocusLockdownContainer;

    @BindView(R.id.school_mode_delete)
    Button btnDelete;

    @BindView(com.cosmo.missioncontrol.R.id.toolbar)
    Toolbar toolbar;

    private DeviceService deviceService = RalsaToApplication.getServiceComponent().getDeviceService();

    private ImageService imageService = RalsaToApplication.getServiceComponent().getImageService();

    private AlarmService alarmService = RalsaToApplication.getServiceComponent().getAlarmService();

    private Callbacks callbacks;

    /**
     * Argument key for the flag that decides whether the lockdown switch is shown, which devices
     * are listed, and whether the end time must come after the start time.
     */
    public static final String EXTRA_IS_JT5 = "isJT5";

    /**
     * Read from the arguments in onCreate. When true, only devices whose hardware version starts
     * with JT5_, JT4_ or 81 are listed, and the time-order check is skipped; when false, only the
     * other devices are listed.
     */
    private boolean isJT4_JT5 = false;

    /**
     * Devices that support school mode, as loaded by the last device-list result. It is cleared
     * and refilled on each onResume result, and it is the source for device rows, delete-dialog
     * names and the devices assigned on save.
     */
    private List<Device> availableDeviceList = new ArrayList<>();

    /**
     * The alarm being composed
     */
    private EditAlarm theAlarm;

    /**
     * Set when a save request is sent and cleared on each save failure. onPrepareOptionsMenu reads
     * it so the save item stays disabled until a failure re-enables it.
     */
    private boolean isSaving;

    /**
     * The boolean is stored with putSerializable and read back in onCreate with getBoolean under
     * the same key.
     */
    public static Fragment newInstance(EditAlarm alarm, boolean isJT5){
        Bundle args = new Bundle();
        args.putSerializable(ARG_SCHOOL_MODE, alarm);
        args.putSerializable(EXTRA_IS_JT5, isJT5);
        Fragment fragment = new SchoolModeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fails fast, because every result path later calls methods on callbacks.
        if (!(getActivity() instanceof Callbacks)) {
            throw new IllegalArgumentException("Activity should implements Callbacks");
        }

        callbacks = (Callbacks) getActivity();

        // Without arguments theAlarm stays null, and onCreateView dereferences it right away, so
        // this fragment should only be created through newInstance.
        if (getArguments() != null){
            theAlarm = (EditAlarm) getArguments().getSerializable(ARG_SCHOOL_MODE);
            isJT4_JT5 = getArguments().getBoolean(EXTRA_IS_JT5);
        }

        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_school_mode, container, false);
        ButterKnife.bind(this, rootView);

        Timber.i("isJT4_JT5: %s", isJT4_JT5);
        // The focus-lockdown switch is only relevant for JT4/JT5 mode. When hidden, its unchanged
        // state is still copied into the alarm on save.
        if(!isJT4_JT5){
            llFocusLockdownContainer.setVisibility(View.GONE);
        }

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(requireActivity(),
                R.array.school_mode_type_array, android.R.layout.simple_spinner_item);
        spinnerSchoolModeType.setAdapter(adapter);

        if (FlavourUtil.isUKidApp()) {
            tpStartTime.setIs24HourView(true);
            tpEndTime.setIs24HourView(true);
        }

        int toolbarTitleId;

        // New alarms get default times and no delete button; existing ones have every field filled
        // from the alarm.
        if (theAlarm.isNew()) {
            newSchoolMode();
            toolbarTitleId=R.string.title_activity_school_mode_new;
        } else {
            populateSchoolMode();
            toolbarTitleId=R.string.title_activity_school_mode_edit;
        }

        // Pushes the toolbar below the status bar and the content above the navigation bar, so the
        // layout can be drawn edge to edge.
        toolbar.setPadding(0,
                AppUtils.getStatusBarHeight(requireActivity()),
                0,
                0);

        rlSchoolContainer.setPadding(
                rlSchoolContainer.getPaddingLeft(),
                rlSchoolContainer.getPaddingTop(),
                rlSchoolContainer.getPaddingRight(),
                AppUtils.getNavigationBarHeight(requireActivity()));

        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);


            if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_icon);
            } else {
                activity.getSupportActionBar().setHomeAsUpIndicator(FlavourUtil.isGabbApp() ? R.drawable.ic_arrow_back_blue_24dp :R.drawable.ic_arrow_back_white_24dp);

            }

            activity.getSupportActionBar().setDisplayShowTitleEnabled(true);

            // The UKid flavour hides the standard action-bar title and writes the same title into
            // a custom TextView inside the toolbar, if that view exists.
            if (!FlavourUtil.isUKidApp()) {
                activity.getSupportActionBar().setTitle(toolbarTitleId);
            } else {
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                TextView textViewTitle =toolbar.findViewById(R.id.TextView_Title);
                if (textViewTitle!=null) {
                    textViewTitle.setText(toolbarTitleId);
                }
            }
        }

        // Back navigation does not save. It only tells the host to cancel.
        toolbar.setNavigationOnClickListener(view -> {
            callbacks.onCancel();
        });

        return rootView;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again on every resume, and each result rebuilds the device rows. Errors are
        // ignored, so the list and rows stay as they were.
        compositeDisposable.add(deviceService.getDeviceListObservable(false).subscribe(this::onGetDevices, throwable -> {}));
    }

    @OnClick(R.id.school_mode_delete)
    public void handleDeleteButton() {
        // Names come from availableDeviceList, so before the first device result arrives, the
        // joined string is empty.
        String deviceNames = joinDeviceNames(theAlarm.getDevices());
        // The same name list fills both format arguments of the message.
        String deleteMessage = String.format(getString(R.string.school_mode_message_delete_school_mode), deviceNames, deviceNames);

        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.school_mode_message_delete_school_mode_title)
                .setMessage(deleteMessage)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, (dialog, id) -> {
                    dialog.dismiss();
                })
                .setPositiveButton(R.string.dialog_ok, (dialog, id) -> {
                    // The dialog is dismissed right after the request is sent; the result arrives
                    // later in onDelete, and a thrown error is logged and reported as a failed
                    // delete.
                    compositeDisposable.add(alarmService.deleteAlarm(theAlarm.getId()).subscribe(this::onDelete, throwable -> {
                        Timber.e(throwable);
                        callbacks.onDeleteFailed();
                    }));
                    dialog.dismiss();
                })
                .create()
                .show();
    }

    /**
     * Uses the spinner tag as the last handled position, so picking the same entry twice does
     * nothing. Any new pick clears the name field. Only the last entry of the type array opens the
     * custom-name prompt and shows the field; every other entry hides it.
     */
    public void handleSchoolModeTypeSelected(int position) {
        //prevent selecting the prompt multiple times
        Integer lastPosition = (Integer) spinnerSchoolModeType.getTag();
        if (lastPosition != null && lastPosition == position){
            return;
        }
        spinnerSchoolModeType.setTag(position);

        String[] schoolTypeSchoolModeSelections = getResources().getStringArray(R.array.school_mode_type_array);

        textSchoolModeName.setText("");
        if (position == schoolTypeSchoolModeSelections.length - 1) {
            showPrompt();
            textSchoolModeName.setVisibility(View.VISIBLE);
        } else {
            textSchoolModeName.setVisibility(View.GONE);
        }
    }

    /**
     * Output order follows availableDeviceList, not the alarm's id list, and an id listed twice
     * adds that name twice. Example: ids [7, 3] with available devices Ann(3) and Bo(7) gives
     * "Ann, Bo".
     */
    private String joinDeviceNames(List<Integer> deviceIds) {
        StringBuilder sb = new StringBuilder();
        for (Device device: availableDeviceList) {
            for (Integer alarmDeviceId: deviceIds) {
                if (alarmDeviceId.compareTo(device.getId()) == 0) {
                    sb.append(device.getFirstName());
                    sb.append(", ");
                }
            }
        }
        // Drops the trailing ", " left by the last name; an empty builder is returned as "".
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 2);
        }
        return sb.toString();
    }

    /**
     * Collects a custom school-mode name in a dialog and writes it to both the alarm and the name
     * field. Cancelling leaves the field as cleared by the caller.
     */
    private void showPrompt() {
        View promptsView = requireActivity().getLayoutInflater().inflate(R.layout.prompts, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireActivity());
        alertDialogBuilder.setView(promptsView);

        final EditText userInput = promptsView.findViewById(R.id.editTextDialogUserInput);
        userInput.setHint(R.string.school_mode_popup_input_hint);

        alertDialogBuilder.setCancelable(false).setPositiveButton(R.string.dialog_ok, (dialog, id) -> {
            // Blank or whitespace-only input trims to null, so the label of the last type entry is
            // used as the name instead.
            String value = StringUtils.trimToNull(userInput.getText().toString());
            if (StringUtils.isEmpty(value)) {
                String[] schoolTypeSchoolModeSelections = getResources().getStringArray(R.array.school_mode_type_array);
                value = schoolTypeSchoolModeSelections[schoolTypeSchoolModeSelections.length - 1];
            }
            theAlarm.setName(value);
            textSchoolModeName.setText(value);
        })
        .setNegativeButton(R.string.cancel, (dialog, id) -> dialog.cancel());

        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Times are stored as seconds after midnight, the inverse of copyFormValues. Example: 30600
     * gives 30600/3600 = 8 hours and (30600 - 28800)/60 = 30 minutes, so the picker shows 08:30.
     */
    private void populateSchoolMode() {
        int timeStartHours = (int)theAlarm.getTime() / 60 / 60;
        int timeStartMinutes = (int)(theAlarm.getTime() - (timeStartHours * 60 * 60)) / 60;
        int timeEndHours = (int)theAlarm.getEndTime() / 60 / 60;
        int timeEndMinutes = (int)(theAlarm.getEndTime() - (timeEndHours * 60 * 60)) / 60;

        tpStartTime.setHour(timeStartHours);
        tpStartTime.setMinute(timeStartMinutes);
        tpEndTime.setHour(timeEndHours);
        tpEndTime.setMinute(timeEndMinutes);

        switchEnabledSchoolMode.setChecked(theAlarm.isEnabled());

        switchFocusModeLockdown.setChecked(theAlarm.isPutLockdown());

        // Index i of the weekday list is matched to the toggle whose tag is i. A missing toggle is
        // logged and skipped, so the other days still load.
        for (int i=0; i < theAlarm.getWeekDays().size(); i++) {
            boolean selected = theAlarm.getWeekDays().get(i);

            ToggleButton currentDay = getDayButtonFromTag(i);

            if(currentDay == null) {
                Timber.e("Button for day %d not found. Check that the corresponding tag is properly set", i);
            }else {
                currentDay.setChecked(selected);
                if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                    if (selected) {
                        currentDay.setBackgroundResource(R.drawable.circle_active_light_grey);
                        currentDay.setTextColor(getResources().getColor(R.color.black_cosmo, null));
                    } else {
                        currentDay.setBackgroundResource(R.drawable.circle_toggle);
                        currentDay.setTextColor(getResources().getColor(R.color.black_cosmo, null));
                    }

                    // For these flavours, delete is disabled when the alarm is not owned. The
                    // check runs once per found day button, so it needs at least one weekday entry
                    // with a matching button.
                    if (!theAlarm.isOwning()) {
                        // Require modify permission
                        btnDelete.setEnabled(false);
                    }
                } else {
                    if (selected) {
                        currentDay.setBackgroundResource(R.drawable.circle_active);
                        currentDay.setTextColor(getResources().getColor(R.color.white, null));
                    } else {
                        currentDay.setBackgroundResource(R.drawable.circle_toggle);
                        currentDay.setTextColor(getResources().getColor(R.color.grey_dark, null));
                    }
                }
            }
        }

        textSchoolModeName.setText(theAlarm.getName());
    }

    /**
     * Every child of the days layout must be a ToggleButton with an integer tag; any other child
     * or tag throws here. Returns null when no tag matches.
     */
    private ToggleButton getDayButtonFromTag(int dayTag){
        for (int i = 0; i < schoolModeDays.getChildCount(); i++) {
            ToggleButton childButton = (ToggleButton) schoolModeDays.getChildAt(i);
            if(Integer.parseInt(childButton.getTag().toString()) == dayTag){
                return childButton;
            }
        }

        return null;
    }

    /**
     * Defaults for a new alarm are 08:00 to 16:00, flagged as school mode and owned, so the
     * owner-only checks on the save item and the delete button pass.
     */
    private void newSchoolMode() {
        btnDelete.setVisibility(View.GONE);

        theAlarm.setSchoolMode(true);
        theAlarm.setOwning(true);
        tpStartTime.setHour(8);
        tpStartTime.setMinute(0);
        tpEndTime.setHour(16);
        tpEndTime.setMinute(0);
    }

    /**
     * Filters out devices without school-mode support before they reach the row list, the save
     * path or the delete dialog.
     */
    private void onGetDevices(ArrayList<Device> devices) {
        availableDeviceList.clear();
        List<Device> spaceship = new ArrayList<>();
        for (Device device: devices) {
            if (device.supportsSchoolMode()) {
                spaceship.add(device);
            }
        }

        availableDeviceList.addAll(spaceship);

        populateDevices();
    }

    /**
     * Only the add path shows a success toast. On failure, clearing isSaving and invalidating the
     * menu lets onPrepareOptionsMenu enable save again.
     */
    private void onAddAlarm(AlarmEvent.Add event) {
        if (event.response.isSuccessful()) {
            Toast.makeText(getActivity(), getString(R.string.save_success), Toast.LENGTH_SHORT).show();
            callbacks.onSaveComplete();
        } else {
            isSaving = false;
            if(getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }

            Toast.makeText(getActivity(), event.response.getMessage(), Toast.LENGTH_LONG).show();
            callbacks.onSaveFailed();
        }
    }

    /**
     * Same failure handling as onAddAlarm, but with no toast in either case.
     */
    private void onEditAlarm(AlarmEvent.Edit event) {
        if (event.response.isSuccessful()) {
            callbacks.onSaveComplete();
        } else {
            isSaving = false;
            if(getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }

            callbacks.onSaveFailed();
        }
    }

    /**
     * Success and failure are both taken from the response inside the event; a thrown error is
     * handled in handleDeleteButton.
     */
    private void onDelete(AlarmEvent.Delete delete) {
        if (delete.response.isSuccessful()) {
            callbacks.onDeleteComplete();
        } else {
            callbacks.onDeleteFailed();
        }
    }

    /**
     * Only restyles the tapped day. The checked state itself is read from all toggles at save time
     * by updateWeekdays and isDaysValid.
     */
    @OnClick({ R.id.school_mode_mon, R.id.school_mode_tue, R.id.school_mode_wed, R.id.school_mode_thu, R.id.school_mode_fri, R.id.school_mode_sat, R.id.school_mode_sun })
    public void setDay(ToggleButton togBtn) {
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            if (!togBtn.isChecked()) {
                togBtn.setBackgroundResource(R.drawable.circle_toggle);
                togBtn.setTextColor(getResources().getColor(R.color.black_cosmo, null));
            } else {
                togBtn.setBackgroundResource(R.drawable.circle_active_light_grey);
                togBtn.setTextColor(getResources().getColor(R.color.black_cosmo,null));

            }
        } else {
            if (!togBtn.isChecked()) {
                togBtn.setBackgroundResource(R.drawable.circle_toggle);
                togBtn.setTextColor(getResources().getColor(R.color.grey_dark, null));
            } else {
                togBtn.setBackgroundResource(R.drawable.circle_active);
                togBtn.setTextColor(getResources().getColor(R.color.white, null));
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // For the other flavours, ownership is ignored and only an in-flight save disables the
        // item.
        boolean save = true;
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            save = theAlarm.isOwning();
        }
        menu.findItem(R.id.action_save).setEnabled(!isSaving && save);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Only these flavours use the save menu and gate it on ownership at creation; the others
        // inflate the edit-profile menu, which onPrepareOptionsMenu also expects to hold
        // action_save.
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            inflater.inflate(R.menu.menu_save_fragment, menu);

            if (menu != null) {
                MenuItem menuItem = menu.findItem(R.id.action_save);
                if (menuItem != null) {
                    menuItem.setEnabled(theAlarm.isOwning());
                }
            }

            setMenuTextColor(menu, R.id.action_save, R.string.save_label);

        } else {
            inflater.inflate(R.menu.menu_edit_profile_fragment, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            handleSave(item);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Disables the item at once to block repeat taps. It is re-enabled only when validation fails;
     * after a valid save, isSaving keeps it disabled through later menu refreshes.
     */
    private void handleSave(MenuItem item) {
        item.setEnabled(false);

        // All supported devices are passed on; the checked switches found by tag decide which are
        // actually assigned.
        List<Device> devices = availableDeviceList;
        if (valid(devices)) {
            saveOrUpdate(devices);
        } else {
            item.setEnabled(true);
        }
    }

    /**
     * Rows are rebuilt from scratch, and each device goes into exactly one of the two groups by
     * hardware-version prefix. Example: "JT4_x" is listed only when isJT4_JT5 is true, and "JT3_x"
     * only when it is false.
     */
    private void populateDevices() {
        deviceContainer.removeAllViews();

        for (Device device : availableDeviceList) {
            if(isJT4_JT5 && (device.getHardwareVersion().startsWith("JT5_") || device.getHardwareVersion().startsWith("JT4_") || device.getHardwareVersion().startsWith("81"))){
                addDevice(device);
            }else if(!isJT4_JT5 && !(device.getHardwareVersion().startsWith("JT5_") || device.getHardwareVersion().startsWith("JT4_") || device.getHardwareVersion().startsWith("81"))){
                addDevice(device);
            }
        }
    }

    /**
     * Builds one device row. Its switch carries the device id as its tag, which is the only link
     * between the row and the device used by validation and copyFormValues.
     */
    private void addDevice(final Device device) {
        View deviceRow = requireActivity().getLayoutInflater().inflate(R.layout.safe_zone_device, deviceContainer, false);

        RoundedImageView devicePhoto = deviceRow.findViewById(R.id.device_photo);
        compositeDisposable.add(
                imageService.getDevicePicture(device.id).subscribe(devicePhoto::setImageBitmap, throwable -> {
                    Bitmap bm = imageService.getCachedDevicePicture(device.id);
                    if(bm != null) {
                        devicePhoto.setImageBitmap(bm);
                    }
                }));

        TextView firstName = deviceRow.findViewById(R.id.device_first_name);
        firstName.setText(device.getFirstName());

        SwitchCompat enabled = deviceRow.findViewById(R.id.device_active);
        enabled.setTag(device.getId());

        // A new alarm starts with every listed device selected; an existing one selects only the
        // devices already in its id list.
        if (theAlarm.isNew()) {
            enabled.setChecked(true);
        } else {
            enabled.setChecked(hasDevice(device.getId()));
        }

        // Guest devices are dimmed and locked off. This runs after the preselection above, so a
        // guest is never checked.
        if (device.isGuest()) {
            deviceRow.setAlpha(0.60f);
            deviceRow.findViewById(R.id.device_guest).setVisibility(View.VISIBLE);
            enabled.setEnabled(false);
            enabled.setChecked(false);
        }

        deviceContainer.addView(deviceRow);
    }

    /**
     * Compares unboxed ids and skips null entries in the alarm's list.
     */
    private boolean hasDevice(int deviceId) {
        for (Integer id : theAlarm.getDevices()) {
            if (id != null && id == deviceId) {
                return true;
            }
        }
        return false;
    }

    /**
     * isSaving is set before any request so menu refreshes keep save disabled. The form values are
     * copied first, then the device-list, message and visibility fields are cleared before
     * sending. An alarm with no id is added; any other is edited.
     */
    private void saveOrUpdate(List<Device> devices) {
        isSaving = true;

        copyFormValues(devices);

        // Clear these fields before saving
        if (theAlarm.getDevicesList() != null) {
            theAlarm.setDevicesList(null);
        }

        if (theAlarm.getMessage() != null) {
            theAlarm.setMessage(null);
        }

        if (theAlarm.isAllowedToSee() != null) {
            theAlarm.setAllowedToSee(null);
        }

        if (theAlarm.getId() == null) {
            compositeDisposable.add(alarmService.addAlarm(theAlarm).subscribe(this::onAddAlarm, this::onSaveError));
        } else {
            compositeDisposable.add(alarmService.editAlarm(theAlarm).subscribe(this::onEditAlarm, this::onSaveError));
        }
    }

    /**
     * Shared error path for both add and edit. It restores the save item like the
     * unsuccessful-response branches do.
     */
    private void onSaveError(Throwable throwable) {
        Timber.e(throwable);
        isSaving = false;
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
        callbacks.onSaveFailed();
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns false. The order is:
     * end time after start time (non-JT4/JT5 only), at least one checked device, at least one day,
     * a non-empty name, a name of at most 25 characters, and then per-device school-mode limits.
     */
    private boolean valid(List<Device> devices) {
        // Times are formatted as zero-padded HH:mm strings and parsed into Joda LocalTime values
        // for comparison. Example: 08:00 to 08:00 is rejected, because compareTo does not return 1
        // for equal times.
        String diff1 = String.format("%02d:%02d", tpStartTime.getHour(), tpStartTime.getMinute());

        String diff2 = String.format("%02d:%02d", tpEndTime.getHour(), tpEndTime.getMinute());
        LocalTime timeStart =  new LocalTime(diff1);
        LocalTime timeEnd =  new LocalTime(diff2);

        if (!isJT4_JT5 && timeEnd.compareTo(timeStart) != 1) {
            Toast.makeText(getActivity(), R.string.school_mode_time_invalid, Toast.LENGTH_LONG).show();
            return false;
        }

        if (!hasAssignedDevice(devices)) {
            Toast.makeText(getActivity(), R.string.select_at_least_one_device, Toast.LENGTH_LONG).show();
            return false;
        }

        if (!isDaysValid()) {
            Toast.makeText(getActivity(), R.string.validation_message_days, Toast.LENGTH_LONG).show();
            return false;
        }

        if(textSchoolModeName.getText().length() == 0){
            Toast.makeText(getActivity(), R.string.school_mode_message_required_field, Toast.LENGTH_LONG).show();
            return false;
        }

        //validate the schoolmode name
        boolean nameValid = true;
        if(StringUtils.isEmpty(textSchoolModeName.getText().toString())){
            nameValid = textSchoolModeName.testValidity();
        }

        if(textSchoolModeName.getText().length() > 25){
            Toast.makeText(getActivity(), R.string.school_mode_message_exceeds_character_limit, Toast.LENGTH_LONG).show();
            return false;
        }

        //Check if the devices have reached their schoolmode limits
        if (nameValid && theAlarm.getDevicesList() != null) {
            for (Device device: theAlarm.getDevicesList()) {
                SwitchCompat enabled = deviceContainer.findViewWithTag(device.getId());
                if (enabled != null && enabled.isChecked()) {
                    int limit = device.getLimit();
                    int schoolModeCount = device.getSchoolMode();
                    //if adding a new schoolmode we get the new count
                    if (theAlarm.isNew()){
                        schoolModeCount++;
                    }

                    if (schoolModeCount > limit) {
                        String errorMessage = getString(R.string.school_modes_message_max_reached, device.getFirstName());
                        Timber.e(errorMessage + " Limit=" + limit + ", School mode count=" + schoolModeCount);
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }
        }

        return nameValid;
    }

    /**
     * A device counts only if its row exists and its switch is checked; devices filtered out of
     * the rows are found by no tag and are ignored.
     */
    private boolean hasAssignedDevice(List<Device> devices) {
        for (Device device: devices) {
            SwitchCompat enabled = deviceContainer.findViewWithTag(device.getId());
            if (enabled != null && enabled.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * At least one day must be on. An empty days layout always fails.
     */
    private boolean isDaysValid() {
        // check that at least one day is toggled
        for (int i = 0; i < schoolModeDays.getChildCount(); i++){
            ToggleButton tb = (ToggleButton) schoolModeDays.getChildAt(i);
            if (tb.isChecked()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Copies the form values onto the alarm before it is sent
     */
    private void copyFormValues(List<Device> devices) {
        // Writes the picker times as seconds after midnight. Example: 16:00 gives (16*60 + 0)*60 =
        // 57600.
        theAlarm.setSchoolMode(true);
        theAlarm.setEnabled(switchEnabledSchoolMode.isChecked());

        theAlarm.setPutLockdown(switchFocusModeLockdown.isChecked());

        int startTimeHours = tpStartTime.getHour() * 60;
        int startTimeMinutes = tpStartTime.getMinute();
        int startTimeInMilliSec = (startTimeHours + startTimeMinutes) * 60;

        theAlarm.setTime(startTimeInMilliSec);

        int endTimeHours = tpEndTime.getHour() * 60;
        int endTimeMinutes = tpEndTime.getMinute();
        int endTimeInMilliSec = (endTimeHours + endTimeMinutes) * 60;

        theAlarm.setEndTime(endTimeInMilliSec);

        updateWeekdays();
        // Only devices whose switch is checked are assigned; their ids replace the alarm's device
        // list.
        List<Device> assignedDevices = new LinkedList<>();
        for (Device device: devices) {
            SwitchCompat enabled = deviceContainer.findViewWithTag(device.getId());
            if (enabled != null && enabled.isChecked()) {
                assignedDevices.add(device);
            }
        }

        List<Integer> deviceInts = new ArrayList<>();
        for (Device device: assignedDevices) {
            deviceInts.add(device.getId());
        }

        theAlarm.setDevices(deviceInts);
        theAlarm.setType(4);
        // The name field text becomes both the alarm name and its message, so a custom name from
        // showPrompt is overwritten by the field, which holds the same value.
        theAlarm.setName(textSchoolModeName.getText().toString());

        theAlarm.setMessage(textSchoolModeName.getText().toString());
    }

    /**
     * Builds a fresh seven-entry list where each toggle writes its checked state at the index
     * given by its tag, and untagged slots stay false. Example: only the toggle tagged "2" checked
     * gives [false, false, true, false, false, false, false]. Tags must be integers from 0 to 6,
     * or set throws.
     */
    private void updateWeekdays() {
        List<Boolean> newDays = new ArrayList<>(Collections.nCopies(7, false));

        for (int i = 0; i < schoolModeDays.getChildCount(); i++){
            ToggleButton tb = (ToggleButton) schoolModeDays.getChildAt(i);
            int index = Integer.parseInt(tb.getTag().toString());
            newDays.set(index, tb.isChecked());
        }

        theAlarm.setWeekDays(newDays);
    }

}
