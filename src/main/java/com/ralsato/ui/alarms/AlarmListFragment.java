/*
 * Lists the user's alarms and, when a row or the add button is tapped, passes an alarm to the host
 * activity through Callbacks. Each onResume puts the adapter on the list, shows a loading text and
 * asks for devices. onGetDevices stores the devices, requests alarms and shows the add button once
 * some device is not a guest. onGetAlarms keeps the alarms that are not in school mode in
 * theAlarms, which AlarmListAdapter reads for every row, and then shows or hides the no-alarm
 * message. Subscriptions go into compositeDisposable from BaseFragment.
 */
package com.ralsato.ui.alarms;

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

import org.apache.commons.collections4.CollectionUtils;

import timber.log.Timber;

public class AlarmListFragment extends BaseFragment {

  /**
   * These four views are set by ButterKnife.bind in onCreateView and are usable only after that
   * call.
   */
  @BindView(R.id.alarm_list) ListView listView;
    @BindView(R.id.button_add) View mButtonAdd;

    @BindView(com.cosmo.missioncontrol.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rlAlarmContainer) RelativeLayout rlAlarmContainer;

    private AlarmListAdapter adapter;
    /**
     * Rows come straight from this list: AlarmListAdapter reads the field on every call, so
     * replacing the reference in onGetAlarms and then calling notifyDataSetChanged refreshes the
     * list.
     */
    private List<Alarm> theAlarms;
    private DeviceService deviceService;
    private AlarmService alarmService;
    private List<Device> availableDeviceList = new ArrayList<>();
    private Callbacks callbacks;
    /**
     * Set to true when any received device is not a guest; it decides whether the add button shows
     * and which no-alarm wording is used.
     */
    private boolean mIsPrimary;

    public static AlarmListFragment newInstance() {

        AlarmListFragment fragment = new AlarmListFragment();

        return fragment;
    }

    public interface Callbacks {
        void addAlarm(EditAlarm alarm);
        void editAlarm(EditAlarm alarm);
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public AlarmListFragment() {

        // Services are taken from the application's component in the constructor, so that
        // component must be ready before the fragment manager recreates this fragment.
        deviceService = RalsaToApplication.getServiceComponent().getDeviceService();
        alarmService = RalsaToApplication.getServiceComponent().getAlarmService();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The host activity must implement Callbacks, because row clicks and the add button reach
        // it only through callbacks.
        if (!(getActivity() instanceof Callbacks)) {
            throw new IllegalArgumentException("Activity must implement AlarmsFragment.Callbacks");
        }
        callbacks = (Callbacks) getActivity();

        setHasOptionsMenu(true);
        // Starts empty so the adapter reports zero rows until the first alarm reply arrives.
        theAlarms = Collections.emptyList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(R.layout.fragment_alarm_list, container, false);
        ButterKnife.bind(this, view);

        // Top padding equal to the status bar height and bottom padding equal to the navigation
        // bar height keep the toolbar and the list clear of the system bars.
        toolbar.setPadding(0, AppUtils.getStatusBarHeight(requireActivity()), 0, 0);
        rlAlarmContainer.setPadding(rlAlarmContainer.getPaddingLeft(), rlAlarmContainer.getPaddingTop(),
                rlAlarmContainer.getPaddingRight(), AppUtils.getNavigationBarHeight(requireActivity()));
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        activity.setSupportActionBar(toolbar);

        if(activity.getSupportActionBar() != null) {
            // The three flavours checked by FlavourUtil get their own back icon and the alarms
            // title; the others get a white back arrow and no title.
            if(FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_icon);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
                activity.getSupportActionBar().setTitle(R.string.alarms);
            } else {
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }

        toolbar.setNavigationOnClickListener((v) -> {
            activity.onBackPressed();
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Built here rather than in the constructor because the adapter's constructor reads
        // resources, which needs the fragment attached; onResume sets it on the list.
        adapter = new AlarmListAdapter();
    }

    @Override
    public void onResume() {

        super.onResume();
        TextView emptyTextView;
        // Runs on every resume, so each return to this fragment reloads devices and alarms and
        // adds new subscriptions to compositeDisposable.
        listView.setAdapter(adapter);
        // The empty-state TextView is looked up in the activity, not in this fragment's view; when
        // it is present, the list is hidden and a loading text shows until onGetAlarms updates it.
        emptyTextView = requireActivity().findViewById(R.id.empty);
        if (emptyTextView != null) {
            listView.setEmptyView(emptyTextView);
            listView.setVisibility(View.GONE);
            emptyTextView.setText(getString(R.string.loading));
            emptyTextView.setVisibility(View.VISIBLE);
        }
        // Errors are swallowed, so if the device request fails, onGetDevices never runs and the
        // loading text stays.
        compositeDisposable.add(deviceService.getDeviceListObservable(false)
          .subscribe(this::onGetDevices, throwable -> { /*not interested in errors*/ }));
    }

    private void onGetDevices(ArrayList<Device> deviceList) {

        availableDeviceList.clear();
        availableDeviceList.addAll(deviceList);

        // The three flavours load alarms with getAlarmsAll and the others with getAlarms; both
        // replies go to onGetAlarms.
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            compositeDisposable.add(alarmService.getAlarmsAll()
                    .subscribe(this::onGetAlarms, throwable -> { /*not interested in errors*/ }));
        } else {
            compositeDisposable.add(alarmService.getAlarms()
                    .subscribe(this::onGetAlarms, throwable -> { /*not interested in errors*/ }));
        }

        // A single non-guest device is enough: for example, devices [guest, non-guest] show the
        // add button, and an empty list leaves mIsPrimary as it was.
        for (Device device : deviceList) {
            if (!device.isGuest()) {
                mIsPrimary = true;
                break;
            }
        }
        mButtonAdd.setVisibility(mIsPrimary ? View.VISIBLE : View.GONE);
    }

    private void onGetAlarms(AlarmEvent.GetAlarms event) {
        // On failure the list stays cleared, so no rows show and the no-alarm message appears next
        // to the error toast; clear on the initial empty list changes nothing.
        theAlarms.clear();

        if(event.response.isSuccessful()){
            AlarmList alarmList = event.alarmList;
            // A fresh list holds only alarms that are not in school mode; for example, three
            // alarms with one in school mode give two rows, and a reply with only school-mode
            // alarms counts as empty.
            theAlarms = new ArrayList<>();
            for(Alarm alarm : alarmList.getAlarms()){
                if(!alarm.isSchoolMode()){
                    theAlarms.add(alarm);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
            Toast.makeText(getActivity(), getString(R.string.toast_error_when_getting_reminders), Toast.LENGTH_LONG).show();
        }
        boolean isEmpty = CollectionUtils.isEmpty(theAlarms);
        showNoAlarmMessage(isEmpty);
        Timber.i("Loading Alarms completed");
    }

    /**
     * position indexes theAlarms through the adapter; the alarm is copied into an EditAlarm that
     * carries both its device ids and its device objects, plus the owning flag, and is then passed
     * to the activity.
     */
    @OnItemClick(R.id.alarm_list)
    public void editAlarm(int position) {

        Alarm alarm = (Alarm) adapter.getItem(position);
        List<Integer> deviceIdList = new ArrayList<>();
        for (Device device : alarm.getDevices()) {
            deviceIdList.add(device.getId());
        }
        final EditAlarm editAlarm =
                new EditAlarm(alarm.getId(),
                              alarm.getType(),
                              alarm.getName(),
                              alarm.getMessage(),
                              alarm.isEnabled(),
                              alarm.getTime(),
                              alarm.getEndTime(),
                              alarm.getWeekDays(),
                              deviceIdList,
                              false,
                        null,
                        alarm.isLockdown()
                              );

        editAlarm.setDevicesList(alarm.getDevices());
        editAlarm.setOwning(alarm.isOwning());
        callbacks.editAlarm(editAlarm);
    }

    /**
     * A new alarm starts outside school mode and, when the list has rows, takes the devices of the
     * first row as its default device list.
     */
    @OnClick(R.id.button_add)
    public void onAddButtonClicked(){
        if(theAlarms != null) {
            final EditAlarm editAlarm = new EditAlarm();
            editAlarm.setSchoolMode(false);
            if (adapter.getCount() > 0) {
                Alarm alarm = (Alarm) adapter.getItem(0);
                List<Integer> deviceIdList = new ArrayList<>();
                for (Device device : alarm.getDevices()) {
                    deviceIdList.add(device.getId());
                }
                editAlarm.setDevicesList(alarm.getDevices());
            }
            callbacks.addAlarm(editAlarm);
        }
    }

    /**
     * visibility is true when the filtered list is empty. The three flavours hide the shared empty
     * view and toggle their alarm_infos view instead; other flavours toggle the empty view and
     * choose the primary or guest wording from mIsPrimary.
     */
    private void showNoAlarmMessage(boolean visibility) {
        TextView emptyTextView = requireActivity().findViewById(R.id.empty);
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            if (emptyTextView != null) {
                emptyTextView.setVisibility(View.GONE);
            }
            TextView alarmInfoView = requireActivity().findViewById(R.id.alarm_infos);
            alarmInfoView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        } else {
            if (emptyTextView != null) {
                emptyTextView.setVisibility(visibility ? View.VISIBLE : View.GONE);
                emptyTextView.setText(getString(mIsPrimary ? R.string.alarms_no_alarm_message : R.string.alarms_no_alarm_message_guest));
            }
        }
    }

    /**
     * Holds no copy of the data and reads rows from theAlarms on each call; item ids are simply
     * positions.
     */
    public class AlarmListAdapter extends BaseAdapter {

        private String[] mAlarmsArray;

        AlarmListAdapter() {
            mAlarmsArray = getResources().getStringArray(R.array.alarm_type_array);
        }

        @Override
        public int getCount() {

            return theAlarms.size();
        }

        @Override
        public Object getItem(int position) {

            return theAlarms.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {

            ViewHolder viewHolder;

            // Rows are recycled: a new row is inflated only when convertView is null, and its four
            // child views are cached in a ViewHolder tag so reused rows skip the lookups.
            if (null == convertView) {
                convertView = requireActivity().getLayoutInflater().inflate(R.layout.row_item_alarm, null);
                viewHolder =
                    new ViewHolder((TextView) convertView.findViewById(R.id.alarm_index),
                                   (TextView) convertView.findViewById(R.id.alarm_name),
                                   (TextView) convertView.findViewById(R.id.device_list),
                                   convertView.findViewById(R.id.alarm_enabled)
                                   );
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Alarm alarm = (Alarm) getItem(position);
            final String message = alarm.getName();

            String header = message;
            int i = alarm.getType();
            // The type label replaces the name only when type+1 is below the array length; for
            // example, with 4 labels, types 0 to 2 show a label, while type 3 or a negative or
            // larger type shows the alarm name.
            if (i >= 0 && i+1 < mAlarmsArray.length) {
                header = mAlarmsArray[alarm.getType()];
            }
            // For the three flavours, the row frame is drawn blue when the alarm is enabled and
            // light grey when it is not.
            if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                ViewGroup alarmFrameView = convertView.findViewById(R.id.Layout_Frame);
                if (alarmFrameView != null) {
                    alarmFrameView.setBackground(getResources().getDrawable(alarm.isEnabled() ? R.drawable.background_white_rounder_blue : R.drawable.background_white_rounder_light_grey, null));
                }
            }

            viewHolder.thePositionView.setText(String.valueOf(position + 1));
            viewHolder.theNameView.setText(header);
            if (CollectionUtils.isNotEmpty(alarm.getDevices())) {
                viewHolder.theDeviceNamesView.setText(joinDeviceNames(alarm.getDevices()));
            } else {
                viewHolder.theDeviceNamesView.setText("");
            }
            viewHolder.theEnabledView.setBackgroundResource(alarm.isEnabled() ? R.drawable.circle_active : R.drawable.circle_grey_light);

            return convertView;
        }

        /**
         * Joins the first names of entries that are non-null and have a non-null id, each followed
         * by ", ", then cuts the last two characters; for example, A, a device with a null id, and
         * B give "A, B", and no qualifying device gives an empty string.
         */
        private String joinDeviceNames(List<Device> deviceList) {
            StringBuilder joinedDeviceNames = new StringBuilder();
            for (Device device : deviceList) {
                if (null != device && null != device.getId()) {
                    joinedDeviceNames.append(device.getFirstName());
                    joinedDeviceNames.append(", ");
                }
            }
            if (joinedDeviceNames.length() > 0) {
                joinedDeviceNames.setLength(joinedDeviceNames.length() - 2);
            }
            return joinedDeviceNames.toString();
        }
    }

    /**
     * Caches a row's four child views so getView can reuse them through the row's tag.
     */
    private static class ViewHolder {

        TextView thePositionView;
        TextView theNameView;
        TextView theDeviceNamesView;
        View theEnabledView;

        public ViewHolder(TextView thePositionView,
                          TextView theNameView,
                          TextView theDeviceNamesView,
                          View theEnabledView) {
            super();
            this.thePositionView = thePositionView;
            this.theNameView = theNameView;
            this.theDeviceNamesView = theDeviceNamesView;
            this.theEnabledView = theEnabledView;
        }
    }
}
