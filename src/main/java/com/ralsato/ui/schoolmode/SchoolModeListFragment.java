package com.ralsato.ui.schoolmode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.model.Alarm;
import com.ralsato.framework.model.AlarmList;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.model.EditAlarm;
import com.ralsato.framework.service.AlarmService;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.framework.service.event.AlarmEvent;
import com.ralsato.ui.AppUtils;
import com.ralsato.ui.BaseFragment;
import com.ralsato.util.FlavourUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;

import timber.log.Timber;

/**
 * Lists the school modes among the account's alarms. Loading runs on every resume: devices first,
 * then alarms.
 */
public class SchoolModeListFragment extends BaseFragment {
    /**
     * The Adapter for displaying the school modes
     */
    private SchoolModeListAdapter adapter;
    @BindView(R.id.school_mode_list)
    ListView listView;
    /**
     * Activity callback for handling add and edit school mode
     */
    private Callbacks callbacks;
    /**
     * Becomes true once any loaded device is not a guest; it drives the add button and the
     * empty-list text.
     */
    private boolean mIsPrimary;
    private DeviceService deviceService = RalsaToApplication.getServiceComponent().getDeviceService();
    private AlarmService alarmService = RalsaToApplication.getServiceComponent().getAlarmService();
    private List<Device> availableDeviceList = new ArrayList<>();
    /**
     * Set from the clicked row's first device and handed to the edit screen.
     */
    boolean isJT345 = false;
    /**
     * Backs the adapter. It is never null after onCreate, is cleared on each alarm load, and is
     * replaced on success.
     */
    private List<Alarm> theSchoolModes;
    @BindView(R.id.rlSchoolContainer)
    RelativeLayout rlSchoolContainer;
    @BindView(com.cosmo.missioncontrol.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.button_add) View mButtonAdd;

    private boolean isJT345Only = false;
    private boolean isJT2Only = false;
    //**************************************************************************************************
    //
    // SchoolModesFragment.Callbacks
    //
    //--------------------------------------------------------------------------------------------------

    /**
     * This callback is called to ask the implementor to display & let the user add and/or edit a school mode
     */
    public interface Callbacks {
        /**
         * Called as result of user request to add school mode
         *
         * @param editedSchoolMode the school mode to start editing
         * @param isJT5            whether the school mode targets JT4/JT5 devices or not
         */
        void addSchoolMode(EditAlarm editedSchoolMode, boolean isJT5);

        /**
         * Called as result of user request to edit school mode
         *
         * @param schoolModeToEdit the school mode to start editing
         * @param isJT5            whether the school mode targets JT4/JT5 devices or not
         */
        void editSchoolMode(EditAlarm schoolModeToEdit, boolean isJT5);
    }

    //**************************************************************************************************
    //
    // SchoolModesListFragment
    //
    //--------------------------------------------------------------------------------------------------

    /**
     * Empty constructor
     */
    public SchoolModeListFragment() {

    }

    /**
     * Factory method for creating a Fragment instance
     *
     * @return A new instance of fragment {@link SchoolModeListFragment}.
     */
    public static SchoolModeListFragment newInstance() {
        SchoolModeListFragment fragment = new SchoolModeListFragment();
        return fragment;
    }

    //**************************************************************************************************
    //
    // Fragment & lifecycle
    //
    //--------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.i("SchoolModeListFragment onCreate()");
        // Verify that our activity host implements the required fragment callback interface
        if (!(requireActivity() instanceof Callbacks)) {
            throw new IllegalArgumentException("Activity must implement SchoolModesFragment.Callbacks");
        }
        this.callbacks = (Callbacks) requireActivity();
        // Tell the framework that we're ready to provide option menu items
        setHasOptionsMenu(true);
        // Starts empty so the adapter can report zero rows before the first load finishes.
        this.theSchoolModes = Collections.emptyList();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_school_mode_list, container, false);
        ButterKnife.bind(this, view);

        // Top padding equals the status bar height and bottom padding equals the navigation bar
        // height, keeping the toolbar and list clear of the system bars.
        toolbar.setPadding(0, AppUtils.getStatusBarHeight(requireActivity()), 0, 0);

        rlSchoolContainer.setPadding(
                rlSchoolContainer.getPaddingLeft(),
                rlSchoolContainer.getPaddingTop(),
                rlSchoolContainer.getPaddingRight(),
                AppUtils.getNavigationBarHeight(requireActivity()));

        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) {
            // These three flavours show a back icon with a title; the others show an arrow without
            // a title.
            if(FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_icon);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
                activity.getSupportActionBar().setTitle(R.string.school_mode);
            }else {
                activity.getSupportActionBar().setHomeAsUpIndicator(!FlavourUtil.isGabbApp() ? R.drawable.ic_arrow_back_white_24dp : R.drawable.ic_arrow_back_blue_24dp);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }

        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());

        this.adapter = new SchoolModeListAdapter();
        listView.setAdapter(adapter);
        // The list shows the R.id.empty view whenever the adapter has no rows.
        listView.setEmptyView(view.findViewById(R.id.empty));

        return view;
    }

    /**
     * Stores the loaded devices, loads the alarms and shows the add button for primary users.
     */
    private void onGetDevices(ArrayList<Device> deviceList) {
        // The field keeps the same list object; only its contents are replaced.
        availableDeviceList.clear();
        availableDeviceList.addAll(deviceList);
        availableDeviceList.forEach(
                availableDevice -> Timber.i("availableDevice HW Version: %s", availableDevice.getHardwareVersion())
        );
        // Alarms load only after the devices, so row clicks and the add button can be checked
        // against the device list. These flavours request all alarms and the others the default
        // set. Errors from either call show an error message.
        if(FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            compositeDisposable.add(
                    alarmService.getAlarmsAll().subscribe(this::onGetAlarms, this::onLoadError)
            );
        }else {
            compositeDisposable.add(
                    alarmService.getAlarms().subscribe(this::onGetAlarms, this::onLoadError)
            );
        }

        // One non-guest device is enough to treat the user as primary.
        for (Device device : deviceList) {
            if (!device.isGuest()) {
                mIsPrimary = true;
                break;
            }
        }

        mButtonAdd.setVisibility(mIsPrimary ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps the school modes out of the loaded alarms and refreshes the list.
     */
    private void onGetAlarms(AlarmEvent.GetAlarms event) {
        // Clearing first means a failed response shows an empty list instead of the previous
        // modes.
        theSchoolModes.clear();

        if (event.response.isSuccessful()) {
            AlarmList alarmList = event.alarmList;
            this.theSchoolModes = new ArrayList<>();
            // Only alarms flagged as school mode are kept.
            for (Alarm alarm : alarmList.getAlarms()) {
                if (alarm.isSchoolMode()) {
                    theSchoolModes.add(alarm);
                }
            }
            this.adapter.notifyDataSetChanged();
        } else {
            this.adapter.notifyDataSetChanged();
            Toast.makeText(getActivity(), getString(R.string.toast_error_when_getting_school_mode), Toast.LENGTH_LONG).show();
        }
        boolean isEmpty = CollectionUtils.isEmpty(theSchoolModes);
        showEmptyMessage(isEmpty);

        Timber.i("Loading School Mode completed");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();

        compositeDisposable.add(deviceService.getDeviceListObservable(false).subscribe(this::onGetDevices, this::onLoadError));
    }

    private void onLoadError(Throwable throwable) {
        Timber.e(throwable, "Loading School Mode failed");
        Toast.makeText(getActivity(), getString(R.string.toast_error_when_getting_school_mode), Toast.LENGTH_LONG).show();
    }

    /**
     * Handle click on school mode row to start editing the clicked one.
     *
     * @param position school mode list item's position
     */
    @OnItemClick(R.id.school_mode_list)
    public void editSchoolMode(int position) {
        // Get the school mode the user has clicked
        Alarm alarm = (Alarm) adapter.getItem(position);
        // The row's first device decides the JT flag. Its id is matched against the loaded
        // devices, and a hardware version starting with "JT5_", "JT4_" or "81" counts as JT4/JT5.
        isJT345 = false;
        if (CollectionUtils.isNotEmpty(alarm.getDevices())) {
            Timber.i("first device: %s", alarm.getDevices().get(0).getHardwareVersion());
            availableDeviceList.forEach(availableDevice -> {
                if (Objects.equals(availableDevice.getId(), alarm.getDevices().get(0).getId())
                        && availableDevice.getHardwareVersion() != null) {
                    Timber.i("HardwareVersion: %s", availableDevice.getHardwareVersion());
                    isJT345 = availableDevice.getHardwareVersion().startsWith("JT5_") ||
                              availableDevice.getHardwareVersion().startsWith("JT4_") ||
                              availableDevice.getHardwareVersion().startsWith("81");
                }
            });
        }

        // The editable copy carries device ids; the full device objects are attached separately
        // below.
        List<Integer> deviceList = new ArrayList<>();
        for (Device device : alarm.getDevices()) {
            deviceList.add(device.getId());
        }
        // copy it into the editable version
        EditAlarm editAlarm = new EditAlarm(
                alarm.getId(),
                alarm.getType(),
                alarm.getName(),
                alarm.getMessage(),
                alarm.isEnabled(),
                alarm.getTime(),
                alarm.getEndTime(),
                alarm.getWeekDays(),
                deviceList,
                alarm.isSchoolMode(),
                null,
                alarm.isLockdown()
        );
        editAlarm.setDevicesList(alarm.getDevices());
        editAlarm.setOwning(alarm.isOwning());
        // ask the host to start editing it
        this.callbacks.editSchoolMode(editAlarm, isJT345);
    }

    /**
     * Handles a click on the add button.
     */
    @OnClick(R.id.button_add)
    public void onAddButtonClicked() {
        // Both flags are recomputed on every click from the current device list.
        isJT345Only = false;
        isJT2Only = false;
        // Determine if all devices belonging to the account are JT345
        isJT345Only = availableDeviceList.stream().allMatch(
                device -> device.getHardwareVersion() != null && (
                        device.getHardwareVersion().startsWith("JT5_") ||
                        device.getHardwareVersion().startsWith("JT4_") ||
                        device.getHardwareVersion().startsWith("81"))
        );

        // Check if all devices are JT2
        isJT2Only = availableDeviceList.stream().allMatch(
                device -> device.getHardwareVersion() != null && (
                        !device.getHardwareVersion().startsWith("JT5_") &&
                        !device.getHardwareVersion().startsWith("JT4_") &&
                        !device.getHardwareVersion().startsWith("81"))
        );

        if (isJT345Only) {
            Timber.i("is JT345 Only");
            addFocusMode(true);
        } else if (isJT2Only) {
            Timber.i("is JT2 Only");
            addFocusMode(false);
        } else if (availableDeviceList.size() > 1){
            Timber.i("is JT2/JT345");
            View view = getLayoutInflater().inflate(R.layout.device_type_bottom_sheet_layout, null);
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext());
            bottomSheetDialog.setContentView(view);
            bottomSheetDialog.show();

            // Each choice asks the host to open the editor and then hides the sheet.
            view.findViewById(R.id.ll_device_type_jt5).setOnClickListener(v -> {
                Timber.i("onJT5Clicked");
                addFocusMode(true);
                bottomSheetDialog.hide();
            });

            view.findViewById(R.id.ll_device_type_not_jt5).setOnClickListener(v -> {
                Timber.i("onNotJT5Clicked");
                addFocusMode(false);
                bottomSheetDialog.hide();
            });

        }
    }

    private void addFocusMode(boolean isJT5){
        if (this.theSchoolModes != null) {
            EditAlarm editAlarm = new EditAlarm();
            editAlarm.setSchoolMode(true);
            // A new mode starts with the devices of the first listed school mode. With an empty
            // list, the device list stays as the EditAlarm constructor left it.
            if(adapter.getCount() > 0) {
                editAlarm.setDevicesList(((Alarm) adapter.getItem(0)).getDevices());
            }
            // ask the host activity to start editing the added school mode
            callbacks.addSchoolMode(editAlarm, isJT5);
        }
    }

    private void showEmptyMessage(boolean isEmpty) {
        // The views are looked up through the activity, so the list layout must be attached to the
        // current activity.
        final TextView emptyView = requireActivity().findViewById(R.id.empty);
        // These flavours hide the generic empty text and show the school mode info text instead.
        if(FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()){
            emptyView.setVisibility(View.GONE);
            final TextView infosTextView = requireActivity().findViewById(R.id.school_mode_infos);
            infosTextView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }else {
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            int value = R.string.school_modes_enter_first_task; // 'Primary can add'
            // Guests get the guest variant of the empty-list prompt.
            if (!mIsPrimary) {
                value = R.string.school_modes_enter_first_task_guest;
            }
            emptyView.setText(getString(value));
        }
    }
    //**************************************************************************************************
    //
    // Adapters
    //
    //--------------------------------------------------------------------------------------------------

    /**
     * Adapter for rendering rows in a School Modes ListView
     */
    public class SchoolModeListAdapter extends BaseAdapter {

        /**
         * The string array for school mode types
         */
        private String[] mSchoolModesArray;

        /**
         * Default constructor
         */
        SchoolModeListAdapter() {
            // load the array of String types once
            mSchoolModesArray = getResources().getStringArray(R.array.school_mode_type_array);
        }

        @Override
        public int getCount() {
            return theSchoolModes.size();
        }

        @Override
        public Object getItem(int position) {
            return theSchoolModes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change whenever the list reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View row;
            // Rows are recycled; the holder kept as the row's tag avoids repeating the
            // findViewById lookups.
            if (convertView == null) {
                // Inflate a new view if the one for the target position is null
                LayoutInflater inflater = requireActivity().getLayoutInflater();
                row = inflater.inflate(R.layout.row_item_school_mode, null);

                // Create a ViewHolder and store references to the subviews of the Row & store the holder with the view.
                TextView thePositionView = row.findViewById(R.id.school_mode_index);
                TextView theNameView = row.findViewById(R.id.school_mode_name);
                TextView theDeviceNameView = row.findViewById(R.id.device_list);
                View theEnabledView = row.findViewById(R.id.school_mode_enabled);
                ViewGroup theLayout = row.findViewById(R.id.Layout_Frame);
                viewHolder = new ViewHolder(thePositionView, theNameView, theDeviceNameView, theEnabledView, theLayout);
                row.setTag(viewHolder);
            } else {
                // If the convert view is not null, use the existing row, but get back the ViewHolder for it
                row = convertView;
                viewHolder = (ViewHolder) row.getTag();
            }

            // Get each item view
            Alarm alarm = (Alarm) this.getItem(position);
            String name = alarm.getName();
            // Bind the data efficiently with the holder.
            viewHolder.thePositionView.setText(String.valueOf(position + 1));
            viewHolder.theNameView.setText(name);
            if (CollectionUtils.isNotEmpty(alarm.getDevices())) {
                viewHolder.theDeviceNamesView.setText(joinDeviceNames(alarm.getDevices()));
            } else {
                viewHolder.theDeviceNamesView.setText("");
            }
            int enabledViewDrawable = alarm.isEnabled() ? R.drawable.circle_active : R.drawable.circle_grey_light;
            viewHolder.theEnabledView.setBackgroundResource(enabledViewDrawable);

            if(FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                int backgroundResourceId = alarm.isEnabled() ? R.drawable.background_white_rounder_blue : R.drawable.background_white_rounder_light_grey;
                viewHolder.theLayout.setBackgroundResource(backgroundResourceId);
            }

            return row;
        }

        /**
         * join device names
         *
         * @param devices the devices
         * @return the String of devices joined by device names
         */
        private String joinDeviceNames(List<Device> devices) {
            StringBuilder sb = new StringBuilder();
            for (Device dev : devices) {
                // Null devices and devices without an id are left out of the text.
                if (dev != null && dev.getId() != null){
                    sb.append(dev.getFirstName()).append(", ");
                }
            }
            // Example: devices named A and B give "A, B, " before trimming and "A, B" after. When
            // nothing was appended the builder stays empty and no trim happens.
            if (sb.length() > 0) {
                sb.setLength(sb.length() - 2); // remove last ", "
            }
            return sb.toString();
        }
    }

    //**************************************************************************************************
    //
    // Classes
    //
    //--------------------------------------------------------------------------------------------------

    /**
     * A ViewHolder for fast rendering of a 'School Mode' row
     */
    private static class ViewHolder {
        /**
         * The School Mode RowView position
         */
        TextView thePositionView;
        /**
         * The School Mode name of the RowView
         */
        TextView theNameView;
        /**
         * The device names view of the RowView
         */
        TextView theDeviceNamesView;
        View theEnabledView;

        ViewGroup theLayout;

        /**
         * Default constructor
         *
         * @param index   View
         * @param name    View
         * @param device  View
         * @param enabled View
         * @param layout  View
         */
        public ViewHolder(TextView index, TextView name, TextView device, View enabled, ViewGroup layout) {
            this.thePositionView = index;
            this.theNameView = name;
            this.theDeviceNamesView = device;
            this.theEnabledView = enabled;
            this.theLayout = layout;
        }

    }

}
