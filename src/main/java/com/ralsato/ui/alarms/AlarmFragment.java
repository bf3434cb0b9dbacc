/*
 * Edits one EditAlarm taken from the arguments. onCreateView fills the form from the alarm, or
 * sets defaults for a new one. onResume loads the devices and builds one row with a switch for
 * each device that supports reminders. The save menu item validates the form, copies it back onto
 * the alarm and sends an add or edit request; delete asks for confirmation first. The host
 * activity must implement Callbacks, and server answers become calls on it. Day buttons and device
 * switches are found through their view tags, which link them to weekday indexes and device ids.
 */
package com.ralsato.ui.alarms;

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
import butterknife.OnItemSelected;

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
import java.util.List;

import timber.log.Timber;

/**
 * Creates, edits or deletes one alarm (reminder): type, name (custom type only), time, days,
 * enabled and the devices it applies to. Results go to the host through Callbacks.
 */
public class AlarmFragment extends BaseFragment {

    /**
     * Key under which the EditAlarm is kept in the arguments.
     */
    private static final String ARG_ALARM = "alarm";

    public interface Callbacks {
        void onCancel();
        void onSaveComplete();
        void onSaveFailed();
        void onDeleteComplete();
        void onDeleteFailed();
    }

    @BindView(R.id.rlAlarmContainer)
    RelativeLayout rlAlarmContainer;

    @BindView(R.id.alarm_days)
    LinearLayout alarmDays;

    @BindView(R.id.alarm_timepicker)
    TimePicker tpTime;

    @BindView(R.id.alarm_type)
    Spinner spinnerAlarmType;

    @BindView(R.id.alarm_name)
    FormEditText textAlarmName;

    @BindView(R.id.device_container)
    LinearLayout deviceContainer;

    @BindView(R.id.alarm_enabled)
    SwitchCompat switchEnabledAlarm;

    @BindView(R.id.alarm_delete)
    Button btnDelete;

    @BindView(com.cosmo.missioncontrol.R.id.toolbar)
    Toolbar toolbar;

    /**
     * Optional in the layout, so it stays null when the view is absent. Only the UKid title path
     * reads it.
     */
    @Nullable
    @BindView(R.id.TextView_Title)
    TextView TextView_Title;

    private DeviceService deviceService = RalsaToApplication.getServiceComponent().getDeviceService();

    private ImageService imageService = RalsaToApplication.getServiceComponent().getImageService();

    private AlarmService alarmService = RalsaToApplication.getServiceComponent().getAlarmService();

    /**
     * Set from the host activity in onCreate and cleared in onDetach.
     */
    private Callbacks callbacks;

    /**
     * Holds the devices from the last load that support reminders. Building the device rows,
     * validation, saving and the delete message all walk this list.
     */
    private List<Device> availableDeviceList = new ArrayList<>();

    /**
     * The alarm being composed
     */
    private EditAlarm theAlarm;

    /**
     * True from the start of a save until it fails. While it is true, onPrepareOptionsMenu keeps
     * the save item disabled.
     */
    private boolean isSaving;

    /**
     * Stores the alarm in the arguments, where onCreate reads it back, so it survives recreation
     * of the fragment.
     */
    public static Fragment newInstance(EditAlarm alarm) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_ALARM, alarm);
        Fragment fragment = new AlarmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Failing here makes a wrong host fail as soon as the fragment is created, not at the
        // first callback.
        if (!(getActivity() instanceof Callbacks)) {
            throw new IllegalArgumentException("Activity should implements Callbacks");
        }
        callbacks = (Callbacks) getActivity();

        // The alarm argument is required, because onCreateView calls isNew() on theAlarm without a
        // null check.
        if (getArguments() != null) {
            theAlarm = (EditAlarm) getArguments().getSerializable(ARG_ALARM);
        }

        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_alarm, container, false);
        ButterKnife.bind(this, rootView);

        // Spinner positions are the indexes of alarm_type_array, and these indexes are also the
        // stored alarm type values, both when populating and when saving.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(requireActivity(),
                R.array.alarm_type_array, android.R.layout.simple_spinner_item);
        spinnerAlarmType.setAdapter(adapter);

        // UKid picks times in 24-hour form; other flavours keep the picker's default.
        if (FlavourUtil.isUKidApp()) {
            tpTime.setIs24HourView(true);
        }

        int toolbarTitleId;
        if (theAlarm.isNew()) {
            newAlarm();
            toolbarTitleId = R.string.title_activity_alarm_new;
        } else {
            populateAlarm();
            toolbarTitleId = R.string.title_activity_alarm_edit;
        }

        // Pads the toolbar down by the status bar height and the container's bottom by the
        // navigation bar height, so content clears the system bars.
        toolbar.setPadding(0, AppUtils.getStatusBarHeight(requireActivity()), 0, 0);
        rlAlarmContainer.setPadding(rlAlarmContainer.getPaddingLeft(), rlAlarmContainer.getPaddingTop(),
                rlAlarmContainer.getPaddingRight(), AppUtils.getNavigationBarHeight(requireActivity()));

        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_icon);
            } else {
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
            }

            // UKid shows the title in the toolbar's own TextView, when the layout has one.
            if (!FlavourUtil.isUKidApp()) {
                activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
                activity.getSupportActionBar().setTitle(toolbarTitleId);
            } else {
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                if (TextView_Title != null) {
                    TextView_Title.setText(toolbarTitleId);
                }
            }
        }

        // The up arrow cancels through the host, which pops the form back to the list.
        toolbar.setNavigationOnClickListener(view -> callbacks.onCancel());

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume and rebuilds the device rows. Errors are ignored, so the rows from
        // the last successful load stay.
        compositeDisposable.add(deviceService.getDeviceListObservable(false).subscribe(this::onGetDevices, throwable -> {}));
    }

    @OnClick(R.id.alarm_delete)
    public void handleDeleteButton() {
        // The dialog cannot be dismissed with back or outside taps, so the user must choose. The
        // device names come from availableDeviceList, so they are empty if the devices have not
        // loaded yet.
        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.alarm_delete_title)
                .setMessage(getString(R.string.alarm_delete_message, joinDeviceNames(theAlarm.getDevices())))
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, (dialog, id) -> dialog.dismiss())
                .setPositiveButton(R.string.dialog_ok, (dialog, id) -> {
                    // Deletes by the alarm's server id. An error calls onDeleteFailed directly; an
                    // answer from the server goes through onDelete.
                    compositeDisposable.add(alarmService.deleteAlarm(theAlarm.getId()).subscribe(this::onDelete, throwable -> {
                        if (callbacks != null) {
                            callbacks.onDeleteFailed();
                        }
                    }));
                    dialog.dismiss();
                })
                .create()
                .show();
    }

    /**
     * The last type of alarm_type_array is the custom one, the only one with a name of its own.
     */
    @OnItemSelected(R.id.alarm_type)
    public void handleAlarmTypeSelected(int position) {
        String[] alarmTypes = getResources().getStringArray(R.array.alarm_type_array);
        // Example: with five types, position 4 shows the name field and positions 0 to 3 hide it.
        textAlarmName.setVisibility(position == alarmTypes.length - 1 ? View.VISIBLE : View.GONE);
    }

    @OnClick({ R.id.btn_monday, R.id.btn_tuesday, R.id.btn_wednesday, R.id.btn_thursday, R.id.btn_friday, R.id.btn_saturday, R.id.btn_sunday })
    public void setDay(ToggleButton togBtn) {
        // The ToggleButton has already flipped its checked state when the click arrives, so the
        // style follows the new state.
        styleDay(togBtn, togBtn.isChecked());
    }

    private void styleDay(ToggleButton togBtn, boolean selected) {
        // The three flavours keep black text and only swap the background. The others also switch
        // the text between white and dark grey.
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            togBtn.setBackgroundResource(selected ? R.drawable.circle_active_light_grey : R.drawable.circle_toggle);
            togBtn.setTextColor(getResources().getColor(R.color.black_cosmo, null));
        } else {
            togBtn.setBackgroundResource(selected ? R.drawable.circle_active : R.drawable.circle_toggle);
            togBtn.setTextColor(getResources().getColor(selected ? R.color.white : R.color.grey_dark, null));
        }
    }

    /**
     * A new alarm has no delete button, starts enabled at 08:00 and is owned by the user, so the
     * owner check in onPrepareOptionsMenu allows saving.
     */
    private void newAlarm() {
        btnDelete.setVisibility(View.GONE);
        theAlarm.setSchoolMode(false);
        theAlarm.setOwning(true);
        switchEnabledAlarm.setChecked(true);
        tpTime.setHour(8);
        tpTime.setMinute(0);
    }

    private void populateAlarm() {
        // Times are seconds since midnight.
        int hours = theAlarm.getTime() / 60 / 60;
        // Example: a time of 30600 gives hours 30600/3600 = 8 and minutes (30600 − 28800)/60 = 30,
        // which is 08:30.
        int minutes = (theAlarm.getTime() - hours * 60 * 60) / 60;
        tpTime.setHour(hours);
        tpTime.setMinute(minutes);

        switchEnabledAlarm.setChecked(theAlarm.isEnabled());
        spinnerAlarmType.setSelection(theAlarm.getType());
        textAlarmName.setText(theAlarm.getName());

        // Entry i of weekDays goes to the day button whose tag is i. copyFormValues writes the
        // days back through the same tags.
        if (theAlarm.getWeekDays() != null) {
            for (int i = 0; i < theAlarm.getWeekDays().size(); i++) {
                ToggleButton day = getDayButtonFromTag(i);
                if (day == null) {
                    Timber.e("Button for day %d not found. Check that the corresponding tag is properly set", i);
                } else {
                    day.setChecked(theAlarm.getWeekDays().get(i));
                    styleDay(day, day.isChecked());
                }
            }
        }

        // Only the alarm's owner may delete it.
        if ((FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) && !theAlarm.isOwning()) {
            btnDelete.setEnabled(false);
        }
    }

    private ToggleButton getDayButtonFromTag(int dayTag) {
        for (int i = 0; i < alarmDays.getChildCount(); i++) {
            ToggleButton childButton = (ToggleButton) alarmDays.getChildAt(i);
            // Every child of alarmDays must be a ToggleButton whose tag is an integer string;
            // otherwise the cast or parseInt throws.
            if (Integer.parseInt(childButton.getTag().toString()) == dayTag) {
                return childButton;
            }
        }
        return null;
    }

    /**
     * Names only devices that are in availableDeviceList, in the list's order. Example: ids [3, 7]
     * with devices 3, 5 and 7 named "Red", "Green" and "Blue" give "Red, Blue".
     */
    private String joinDeviceNames(List<Integer> deviceIds) {
        StringBuilder sb = new StringBuilder();
        if (deviceIds != null) {
            for (Device device : availableDeviceList) {
                if (deviceIds.contains(device.getId())) {
                    sb.append(device.getFirstName());
                    sb.append(", ");
                }
            }
        }
        if (sb.length() > 0) {
            // Drops the trailing ", " left by the last append. When nothing matched, the length
            // test skips this and the result is "".
            sb.setLength(sb.length() - 2);
        }
        return sb.toString();
    }

    private void onGetDevices(ArrayList<Device> devices) {
        availableDeviceList.clear();
        for (Device device : devices) {
            // Devices that cannot take reminders get no row, so they can never be chosen or saved.
            if (device.supportsReminders()) {
                availableDeviceList.add(device);
            }
        }
        populateDevices();
    }

    private void populateDevices() {
        // Clearing first keeps a reload from duplicating rows. The new switches take their state
        // from theAlarm again, not from what was toggled before.
        deviceContainer.removeAllViews();
        for (Device device : availableDeviceList) {
            addDevice(device);
        }
    }

    private void addDevice(final Device device) {
        View deviceRow = requireActivity().getLayoutInflater().inflate(R.layout.safe_zone_device, deviceContainer, false);

        RoundedImageView devicePhoto = deviceRow.findViewById(R.id.device_photo);
        compositeDisposable.add(
                imageService.getDevicePicture(device.getId()).subscribe(devicePhoto::setImageBitmap, throwable -> {
                    Bitmap bm = imageService.getCachedDevicePicture(device.getId());
                    if (bm != null) {
                        devicePhoto.setImageBitmap(bm);
                    }
                }));

        TextView firstName = deviceRow.findViewById(R.id.device_first_name);
        firstName.setText(device.getFirstName());

        // The device id tag is what findViewWithTag looks up when validating and saving.
        SwitchCompat enabled = deviceRow.findViewById(R.id.device_active);
        enabled.setTag(device.getId());

        // A new alarm preselects every device. An existing alarm checks only the devices it
        // already lists.
        if (theAlarm.isNew()) {
            enabled.setChecked(true);
        } else {
            enabled.setChecked(theAlarm.getDevices() != null && theAlarm.getDevices().contains(device.getId()));
        }

        // A guest cannot set alarms on a device.
        if (device.isGuest()) {
            deviceRow.setAlpha(0.60f);
            deviceRow.findViewById(R.id.device_guest).setVisibility(View.VISIBLE);
            // Guest rows are always unchecked and locked, so they never appear in the saved device
            // ids.
            enabled.setEnabled(false);
            enabled.setChecked(false);
        }

        deviceContainer.addView(deviceRow);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Other flavours always offer save. In these three, only the owner may save, which matches
        // the disabled delete button.
        boolean save = true;
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            save = theAlarm.isOwning();
        }
        MenuItem saveItem = menu.findItem(R.id.action_save);
        if (saveItem != null) {
            saveItem.setEnabled(!isSaving && save);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            // Both menus must contain action_save, because that is the only item
            // onOptionsItemSelected handles.
            inflater.inflate(R.menu.menu_save_fragment, menu);
            setMenuTextColor(menu, R.id.action_save, R.string.save_label);
        } else {
            inflater.inflate(R.menu.menu_edit_profile_fragment, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            handleSave(item);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void handleSave(MenuItem item) {
        // Disabled until validation fails or the server refuses, so a double tap sends once.
        item.setEnabled(false);
        // On valid input the item stays disabled. Only a failed save enables it again, through
        // onSaveFailed and invalidateOptionsMenu.
        if (valid()) {
            saveOrUpdate();
        } else {
            item.setEnabled(true);
        }
    }

    private boolean valid() {
        // The checks run in order — devices, then days, then the custom name — and stop at the
        // first failure, so only one message shows.
        if (!hasAssignedDevice()) {
            Toast.makeText(getActivity(), R.string.select_at_least_one_device, Toast.LENGTH_LONG).show();
            return false;
        }

        if (!isDaysValid()) {
            Toast.makeText(getActivity(), R.string.validation_message_days, Toast.LENGTH_LONG).show();
            return false;
        }

        // A name made only of spaces counts as empty, the same way the trim in copyFormValues
        // treats it.
        if (isCustomType() && textAlarmName.getText().toString().trim().isEmpty()) {
            textAlarmName.setError(getString(R.string.error_field_required));
            textAlarmName.requestFocus();
            return false;
        }

        return true;
    }

    private boolean isCustomType() {
        String[] alarmTypes = getResources().getStringArray(R.array.alarm_type_array);
        return spinnerAlarmType.getSelectedItemPosition() == alarmTypes.length - 1;
    }

    private boolean hasAssignedDevice() {
        for (Device device : availableDeviceList) {
            // findViewWithTag compares tags with equals, so the id tag set in addDevice matches
            // the device id here.
            SwitchCompat enabled = deviceContainer.findViewWithTag(device.getId());
            if (enabled != null && enabled.isChecked()) {
                return true;
            }
        }
        return false;
    }

    private boolean isDaysValid() {
        for (int i = 0; i < alarmDays.getChildCount(); i++) {
            ToggleButton tb = (ToggleButton) alarmDays.getChildAt(i);
            if (tb.isChecked()) {
                return true;
            }
        }
        return false;
    }

    private void saveOrUpdate() {
        // Never reset on success, because the host then pops the form.
        isSaving = true;

        copyFormValues();

        // Only ids travel to the server.
        theAlarm.setDevicesList(null);
        theAlarm.setAllowedToSee(null);

        // A null id means the server has not stored this alarm yet, so it is added; otherwise it
        // is edited.
        if (theAlarm.getId() == null) {
            compositeDisposable.add(alarmService.addAlarm(theAlarm).subscribe(this::onAddAlarm, throwable -> onSaveFailed()));
        } else {
            compositeDisposable.add(alarmService.editAlarm(theAlarm).subscribe(this::onEditAlarm, throwable -> onSaveFailed()));
        }
    }

    /**
     * Copies the form onto the alarm. A custom alarm is named by the user; the others take the
     * label of their type. The name is also the message.
     */
    private void copyFormValues() {
        theAlarm.setSchoolMode(false);
        theAlarm.setEnabled(switchEnabledAlarm.isChecked());
        // Stored as seconds since midnight. Example: 07:45 gives (7 × 60 + 45) × 60 = 27900.
        theAlarm.setTime((tpTime.getHour() * 60 + tpTime.getMinute()) * 60);

        // Seven slots start false and are filled by tag index, so a day with no button stays
        // false. A tag outside 0 to 6 makes set throw.
        List<Boolean> weekDays = new ArrayList<>(Collections.nCopies(7, false));
        for (int i = 0; i < alarmDays.getChildCount(); i++) {
            ToggleButton tb = (ToggleButton) alarmDays.getChildAt(i);
            weekDays.set(Integer.parseInt(tb.getTag().toString()), tb.isChecked());
        }
        theAlarm.setWeekDays(weekDays);

        List<Integer> deviceIds = new ArrayList<>();
        for (Device device : availableDeviceList) {
            SwitchCompat enabled = deviceContainer.findViewWithTag(device.getId());
            if (enabled != null && enabled.isChecked()) {
                deviceIds.add(device.getId());
            }
        }
        theAlarm.setDevices(deviceIds);

        // The position is stored directly as the type, and populateAlarm uses it again as the
        // spinner selection.
        int type = spinnerAlarmType.getSelectedItemPosition();
        theAlarm.setType(type);
        // Example: a non-custom alarm at position 1 is named with entry 1 of alarm_type_array, in
        // the language of the app's resources.
        String name = isCustomType()
                ? textAlarmName.getText().toString().trim()
                : getResources().getStringArray(R.array.alarm_type_array)[type];
        theAlarm.setName(name);
        theAlarm.setMessage(name);
    }

    /**
     * On success the host shows a toast and pops the form. A refused answer takes the same path as
     * an error.
     */
    private void onAddAlarm(AlarmEvent.Add event) {
        if (event.response.isSuccessful()) {
            callbacks.onSaveComplete();
        } else {
            onSaveFailed();
        }
    }

    private void onEditAlarm(AlarmEvent.Edit event) {
        if (event.response.isSuccessful()) {
            callbacks.onSaveComplete();
        } else {
            onSaveFailed();
        }
    }

    /**
     * Clears isSaving and rebuilds the options menu, so onPrepareOptionsMenu enables save again
     * for a retry.
     */
    private void onSaveFailed() {
        isSaving = false;
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
        if (callbacks != null) {
            callbacks.onSaveFailed();
        }
    }

    /**
     * A refused delete and a failed request both end in onDeleteFailed, and the form stays open.
     */
    private void onDelete(AlarmEvent.Delete delete) {
        if (delete.response.isSuccessful()) {
            callbacks.onDeleteComplete();
        } else {
            callbacks.onDeleteFailed();
        }
    }
}
