/*
 * Shows a step leaderboard for the devices that the hosting activity passes in its intent. When
 * the view is created, it requests one month of daily step data for every device at once and
 * merges the results on the main thread into a LeaderboardReport. It then fetches each device's
 * goals, and every goal result rebuilds the ranked device pager and refreshes the display. The
 * page selected in the pager decides which device's progress bars and calorie and distance charts
 * updateData and fillCharts fill. The floating button opens a dialog that saves a new daily step
 * goal for the selected device and, on success, patches the report locally.
 */
package com.ralsato.ui.leaderboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.manager.SessionManager;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.model.leaderboard.DateRange;
import com.ralsato.framework.model.leaderboard.Goals;
import com.ralsato.framework.service.LeaderboardService;
import com.ralsato.ui.AppUtils;
import com.ralsato.ui.BaseFragment;
import com.ralsato.ui.ScreenUtil;
import com.ralsato.util.FlavourUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * View fields are null until ButterKnife.bind runs in onCreateView, so every method that touches
 * them must run after the view exists.
 */
public class LeaderboardV3Fragment extends BaseFragment {
    @BindView(R.id.clStepContainer)
    ConstraintLayout clStepContainer;
    @BindView(com.cosmo.missioncontrol.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.activity_spinner)
    ProgressBar blockProgressBar;
    @BindView(R.id.leaderboard_layout)
    View devicesLayout;

    /**
     * Intent key under which the hosting activity must supply an ArrayList of Device before this
     * fragment is created; onCreate reads it with an unchecked cast.
     */
    public static final String EXTRA_DEVICES = "com.ralsato.service.extra.devices";

    @BindView(R.id.leaderboard_step_day)
    ProgressBar progressBarDay;
    /**
     * Week and month maxima below are derived from the daily goal, so a goal of 10000 gives 70000
     * and 300000. A product beyond the int range is capped at Integer.MAX_VALUE.
     */
    @BindView(R.id.leaderboard_step_week)
    ProgressBar progressBarWeek;
    @BindView(R.id.leaderboard_step_month)
    ProgressBar progressBarMonth;
    @BindView(R.id.leaderboard_step_day_value)
    TextView valueDay;
    @BindView(R.id.leaderboard_step_week_value)
    TextView valueWeek;
    @BindView(R.id.leaderboard_step_month_value)
    TextView valueMonth;
    @BindView(R.id.leaderboard_step_day_goal)
    TextView valueDayGoal;
    @BindView(R.id.leaderboard_devices_list)
    ViewPager2 listView;
    @BindView(R.id.leaderboard_calories)
    LineChart chartCalories;
    @BindView(R.id.leaderboard_distance)
    LineChart chartDistance;

    @BindView(R.id.leaderboard_goal_set)
    FloatingActionButton setGoalButton;

    /**
     * Subscriptions from this service are added to compositeDisposable, which is inherited from
     * BaseFragment and shared with the adapter.
     */
    private LeaderboardService leaderboardService;
    /**
     * Taken from the activity intent in onCreate; it drives the per-device requests, and getDevice
     * searches it.
     */
    private ArrayList<Device> devices;
    private List<LeaderboardReport.DailyItem> dailyItemList;
    private List<LeaderboardReport.MonthlyItem> monthlyItemList;
    /**
     * Created in onViewCreated, so onPageChanged and updateData must not run before the view is
     * created.
     */
    private DeviceLeaderboardAdapter adapter;
    private AppPreferencesManager appPreferencesManager;
    /**
     * Null until the merged daily data arrives; updateData and buildListViewItems check for null,
     * while the goal callbacks rely on getStepGoals being called only after it is set.
     */
    private LeaderboardReport leaderboardReport;
    private SessionManager sessionManager;

    /**
     * Dependencies come from application-wide accessors, so the application must be initialised
     * before the fragment is constructed, including when the system recreates it.
     */
    public LeaderboardV3Fragment() {
        leaderboardService = RalsaToApplication.getServiceComponent().getLeaderboardService();
        appPreferencesManager = RalsaToApplication.getApplication().getAppPrefsManager();
        sessionManager = RalsaToApplication.getApplication().getSessionManager();
    }

    /**
     * Takes no arguments, because the device list is read from the activity intent rather than
     * from fragment arguments.
     */
    public static Fragment newInstance() {
        return new LeaderboardV3Fragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.i("LeaderboardV2Fragment onCreate()");
        devices = (ArrayList<Device>) getActivity().getIntent().getSerializableExtra(EXTRA_DEVICES);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leaderboardv3, container, false);
        // Binding must come before the toolbar and padding code below, since those fields are null
        // until this call.
        ButterKnife.bind(this, view);

        // The status bar height becomes the toolbar's top padding; the container keeps its other
        // paddings, but its bottom padding is replaced by the navigation bar height.
        toolbar.setPadding(0, AppUtils.getStatusBarHeight(requireActivity()), 0, 0);
        clStepContainer.setPadding(clStepContainer.getPaddingLeft(), clStepContainer.getPaddingTop(), clStepContainer.getPaddingRight(), AppUtils.getNavigationBarHeight(requireActivity()));

        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) {
            // Three flavours get a custom back icon and a title; every other flavour shows the up
            // arrow with no title.
            if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_icon);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
                activity.getSupportActionBar().setTitle(R.string.leaderboard_title);
            } else {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }
        return view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is given the fragment's compositeDisposable, so its subscriptions are
        // disposed together with the fragment's own.
        adapter = new DeviceLeaderboardAdapter(compositeDisposable);
        // Keeps two pages on each side laid out, so the neighbours pulled into view by the
        // transformer below are already bound.
        listView.setOffscreenPageLimit(2);
        listView.setAdapter(adapter);
        listView.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }
        });
        // Each page is shifted against its scroll offset by 228dp per unit of position, so a
        // neighbour at position 1 moves 228dp left and peeks beside the current page.
        int pageWidth = 228;
        int pageWidthPx = (int) ScreenUtil.convertDpToPixel(pageWidth, getContext());
        listView.setPageTransformer((page, position) -> {
            page.setTranslationX(-pageWidthPx * position);
        });
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Adds 64dp on both sides of every page, which together with the translation sets how
            // much of each neighbour shows.
            private int horizontalMarginInPx = (int) ScreenUtil.convertDpToPixel(64, getContext());

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.right = horizontalMarginInPx;
                outRect.left = horizontalMarginInPx;
            }
        });

        styleChart(chartCalories);
        styleChart(chartDistance);

        // Touch input stays blocked for the whole window until the daily data arrives.
        showBlockProgressBar(true);
        dailyItemList = new ArrayList<>();
        monthlyItemList = new ArrayList<>();

        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        LocalDate now = LocalDate.now(); // will retrieve current date
        // The request range runs from the same day one month earlier up to today, with both ends
        // formatted as yyyy-MM-dd.
        LocalDate lastDate = now.minusMonths(1); // same day one month ago
        List<Observable<LeaderboardReport.DailyItem>> dailyItemObservables = new ArrayList<>();
        for (Device device : devices) {
            // Each response is paired with its Device, so results stay attributable after they are
            // merged in completion order.
            dailyItemObservables.add(leaderboardService.getStepsCounterDaily(device.getId(), new DateRange(lastDate.format(formatter), now.format(formatter)))
                    .map(response -> new LeaderboardReport.DailyItem(response.getData(), device)));
        }
        // flatMap subscribes to all device requests at once, and results arrive in completion
        // order rather than device order. toList emits once, only after every request completes,
        // and a single failure sends the error handler and discards the rest. With no devices it
        // emits an empty list at once.
        Observable<List<LeaderboardReport.DailyItem>> listObservable = Observable.fromIterable(dailyItemObservables)
                .flatMap(stringObservable -> stringObservable.observeOn(AndroidSchedulers.mainThread()))
                .toList()
                .toObservable();

        compositeDisposable.add(listObservable
                .subscribe(
                        dailyItems -> {
                            showBlockProgressBar(false);
                            dailyItemList.clear();
                            dailyItemList.addAll(dailyItems);
                            // The report must exist before getStepGoals, whose callbacks write
                            // into it, and before buildListViewItems, which returns early while it
                            // is null.
                            leaderboardReport = new LeaderboardReport(dailyItemList);
                            getStepGoals();
                            buildListViewItems();
                            // This posts the selection so it is applied after the adapter update.
                            // The updateData call right after runs immediately with whatever
                            // selection the adapter already holds.
                            onPageChanged(listView.getCurrentItem());
                            updateData(adapter.getSelectedDevice());
                        },
                        error -> {
                            // When the fragment is no longer attached, the error is dropped
                            // without logging.
                            Activity a = getActivity();
                            if (a != null) {
                                a.onBackPressed();
                                Timber.e("getStepsCounterDaily failed: %s", error.getMessage());
                                Toast.makeText(a, R.string.toast_error_when_getting_activity_center, Toast.LENGTH_LONG).show();
                            }
                        }
                ));

        setGoalButton.setOnClickListener(v -> {
            EditText input = new EditText(getContext());
            // Accepts digits with an optional sign, and parseInt below converts the text. A number
            // outside the int range throws and is only logged by the catch.
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);

            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.leaderboard_goal_set)
                    .setPositiveButton(R.string.dialog_ok, (dialogInterface, i) -> {
                        Editable editable = input.getText();
                        if (editable != null) {
                            try {
                                // Empty text, or no selected device, closes the dialog without any
                                // request.
                                if (!TextUtils.isEmpty(editable.toString()) && adapter.getSelectedDevice() != null) {
                                    final int goal = Integer.parseInt(editable.toString());
                                    // The entered number fills only the first Goals field; the
                                    // other three are sent as null.
                                    Goals goals = new Goals(goal, null, null, null);
                                    // The device id is captured now, so the report entry that gets
                                    // patched belongs to the device selected when OK was pressed,
                                    // even if the page changes before the reply.
                                    final Integer deviceId = adapter.getSelectedDevice().getId();
                                    compositeDisposable.add(leaderboardService.updateGoals(deviceId, goals)
                                            .subscribe(aBoolean -> {
                                                        leaderboardReport.updateStepGoal(deviceId, goal);
                                                        updateData(adapter.getSelectedDevice());
                                                    },
                                                    e -> {
                                                        // On failure the report is left unchanged and only a
                                                        // toast is shown.
                                                        Toast.makeText(getActivity(), R.string.toast_something_went_wrong, Toast.LENGTH_LONG).show();
                                                    }));
                                }
                            } catch (Exception ex) {
                                Timber.e(ex);
                            }

                        }
                    })
                    .create();
            // The input is inset 24dp from the left and right edges of the dialog.
            dialog.setView(input, (int) ScreenUtil.convertDpToPixel(24, getContext()), 0, (int) ScreenUtil.convertDpToPixel(24, getContext()), 0);
            dialog.show();
        });
    }

    /**
     * Makes a chart static: no touch, drag or zoom, no legend or description, and only a left axis
     * that starts at 0, with no labels on the x axis.
     */
    private void styleChart(LineChart chart) {
        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(false);
        chart.getDescription().setEnabled(false);
        chart.setDrawBorders(false);
        chart.setDrawMarkers(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);

        chart.getAxisRight().setEnabled(false);
        chart.getXAxis().setDrawLabels(false);

        chart.getAxisLeft().setDrawGridLines(false);
        chart.getXAxis().setDrawGridLines(false);

        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setAxisLineWidth(2f);
        chart.getAxisLeft().setAxisLineWidth(2f);
        chart.getXAxis().setAxisLineColor(ContextCompat.getColor(getContext(), R.color.grey_dark));
        chart.getAxisLeft().setAxisMinimum(0);
        chart.getAxisLeft().setAxisLineColor(ContextCompat.getColor(getContext(), R.color.grey_dark));
        chart.getLegend().setEnabled(false);
    }

    /**
     * The update is posted to the pager's message queue, so it runs after the current callback or
     * layout pass, and it is skipped while the adapter has no items.
     */
    private void onPageChanged(int position) {
        listView.post(() -> {
            if (adapter.getItemCount() > 0) {
                adapter.setSelectedItem(position);
                updateData(adapter.getSelectedDevice());
            }
        });
    }

    /**
     * Does nothing if the device or the report is null, or if the device has no entry in today's
     * ranking.
     */
    private void updateData(Device device) {
        if (device != null && leaderboardReport != null) {
            // Guest devices cannot set goals, so the button is hidden for them.
            setGoalButton.setVisibility(device.isGuest() ? View.GONE : View.VISIBLE);
            LeaderboardReport.DeviceSummary deviceSummary = leaderboardReport.getTodayRanking().stream()
                    .filter(item -> item.getDeviceId() == device.getId())
                    .findFirst().orElse(null);
            if (deviceSummary == null)
                return;

            // A device with no saved goal has 0 here, which gives all three bars a max of 0.
            int maxGoal = deviceSummary.getDailyStepGoal();
            int todaySteps = deviceSummary.getTodayStepCount();
            int weekSteps = deviceSummary.getWeekStepCount();
            int monthSteps = deviceSummary.getMonthStepCount();
            progressBarDay.setMax(maxGoal);
            progressBarDay.setProgress(todaySteps);
            // Week and month maxima below are derived from the daily goal, so a goal of 10000
            // gives 70000 and 300000. A product beyond the int range is capped at
            // Integer.MAX_VALUE.
            progressBarWeek.setMax((int) Math.min((long) maxGoal * 7, Integer.MAX_VALUE));
            progressBarWeek.setProgress(weekSteps);
            progressBarMonth.setMax((int) Math.min((long) maxGoal * 30, Integer.MAX_VALUE));
            progressBarMonth.setProgress(monthSteps);

            // The goal label reads the max back from the bar rather than from maxGoal, so it shows
            // whatever value the bar accepted.
            valueDayGoal.setText(String.valueOf(progressBarDay.getMax()));
            valueDay.setText(String.valueOf(todaySteps));
            valueWeek.setText(String.valueOf(weekSteps));
            valueMonth.setText(String.valueOf(monthSteps));

            fillCharts(device.getId());
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends one goals request per device. Each reply patches the report and rebuilds the pager, so
     * N devices cause N rebuilds, and each failing request runs the leave-screen handler
     * separately.
     */
    private void getStepGoals() {
        for (Device device : devices) {
            compositeDisposable.add(leaderboardService.getGoals(device.getId())
                    .subscribe(goalsList -> {
                                // If goal not set by user use default goal
                                if (goalsList.isEmpty()) {
                                    // Every field of the goals is set to zero in this case.
                                    leaderboardReport.updateStepGoals(device.getId(), new Goals(0, 0F, 0F, 0));
                                } else {
                                    // Only the first goal in the list is used; any others are
                                    // ignored.
                                    leaderboardReport.updateStepGoals(device.getId(), goalsList.get(0));
                                }

                                buildListViewItems();
                                updateData(adapter.getSelectedDevice());
                            },
                            error -> {
                                Activity a = getActivity();
                                if (a != null) {
                                    a.onBackPressed();
                                    Timber.e("fetchLeaderboardData failed: %s", error.getMessage());
                                    Toast.makeText(a, R.string.toast_error_when_getting_activity_center, Toast.LENGTH_LONG).show();
                                }
                            }));
        }
    }

    /**
     * Requires an attached activity, because the touch-blocking flag is set on and cleared from
     * the activity window. Hiding the spinner makes the goal button visible even for a guest
     * device, and a later updateData hides it again.
     */
    private void showBlockProgressBar(Boolean show) {
        if (show) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            blockProgressBar.setVisibility(View.VISIBLE);
            devicesLayout.setVisibility(View.GONE);
            setGoalButton.setVisibility(View.GONE);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            blockProgressBar.setVisibility(View.GONE);
            devicesLayout.setVisibility(View.VISIBLE);
            setGoalButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Assigns 1-based ranks in the order of the month ranking. Repeated ids are skipped, and ids
     * not found in devices are skipped without using up a rank. For example, ranking [A, X
     * unknown, A, B] gives A rank 1 and B rank 2.
     */
    private void buildListViewItems() {
        List<DeviceLeaderBoardItem> deviceList = new ArrayList<>();
        if (leaderboardReport == null) {
            return;
        }
        List<LeaderboardReport.DeviceSummary> ranking = leaderboardReport.getMonthRanking();

        int rank = 1;
        Set<Integer> rankedDevices = new HashSet<>();
        for (LeaderboardReport.DeviceSummary deviceRankingInfo : ranking) {
            int did = deviceRankingInfo.getDeviceId();
            if (rankedDevices.contains(did)) continue;
            Device d = getDevice(did);
            if (d != null) {
                deviceList.add(
                        new DeviceLeaderBoardItem(d,
                                rank));
                rankedDevices.add(did);
                rank++;
            }
        }

        // The adapter receives the full new list each time, replacing what it showed before.
        adapter.updateData(deviceList);
    }

    /**
     * Plots the selected device's calories and distance from its entry in today's ranking, and
     * leaves the charts unchanged when the device has no entry.
     */
    private void fillCharts(Integer deviceId) {
        List<LeaderboardReport.DeviceSummary> dailyRanking = leaderboardReport.getTodayRanking();
        List<Entry> caloriesEntries = new ArrayList<>();
        List<Entry> distanceEntries = new ArrayList<>();

        LeaderboardReport.DeviceSummary dailyRankingItem = dailyRanking.stream()
                .filter(item -> item.getDeviceId() == deviceId)
                .findFirst().orElse(null);
        if (dailyRankingItem == null)
            return;

        // The chart covers the days from the day after startOfWeek up to today, keyed by day of
        // year. If that start falls after today, the week crosses New Year, so the start is
        // shifted below zero by the length of that year. For example, 364 in a 366-day year with
        // today at 2 becomes 364 - 366 = -2, giving x values -2..2. Map lookups hit only keys in
        // that same numbering; missing days plot as 0.
        int dayOfYear = leaderboardReport.startOfWeek.get(Calendar.DAY_OF_YEAR) + 1;
        if (dayOfYear > leaderboardReport.todayDayOfYear) {
            dayOfYear -= leaderboardReport.startOfWeek.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        for (; dayOfYear <= leaderboardReport.todayDayOfYear; dayOfYear++) {
            // Values are looked up by the same day number that becomes the x value.
            if (dailyRankingItem.getCalories().containsKey(dayOfYear)) {
                Float value = dailyRankingItem.getCalories().get(dayOfYear);
                caloriesEntries.add(new Entry(dayOfYear, value));
            } else {
                caloriesEntries.add(new Entry(dayOfYear, 0));
            }

            if (dailyRankingItem.getDistances().containsKey(dayOfYear)) {
                Float value = dailyRankingItem.getDistances().get(dayOfYear);
                distanceEntries.add(new Entry(dayOfYear, value));
            } else {
                distanceEntries.add(new Entry(dayOfYear, 0));
            }
        }

        // EntryXComparator orders the entries by x, the order the chart library expects for line
        // data.
        Collections.sort(caloriesEntries, new EntryXComparator());
        // The label is never shown, because styleChart turns the legend off.
        LineDataSet caldataSet = new LineDataSet(caloriesEntries, "Calories");
        styleDataSet(caldataSet);

        LineData data = new LineData(caldataSet);
        chartCalories.setData(data);
        chartCalories.invalidate();

        Collections.sort(distanceEntries, new EntryXComparator());
        LineDataSet distdataSet = new LineDataSet(distanceEntries, "Distance");
        styleDataSet(distdataSet);

        data = new LineData(distdataSet);
        chartDistance.setData(data);
        chartDistance.invalidate();
    }

    /**
     * Applies the same style to both series: grey circles without holes, no value labels, and a
     * 3-unit line.
     */
    private void styleDataSet(LineDataSet dataSet) {
        dataSet.setDrawCircleHole(false);
        dataSet.setCircleColor(ContextCompat.getColor(getContext(), R.color.grey_dark));
        dataSet.setDrawValues(false);

        dataSet.setLineWidth(3);
        dataSet.setCircleRadius(3.6f);
        dataSet.setFillAlpha(255);
    }

    /**
     * Linear search that returns the first device with the given id, skipping devices whose id is
     * null; it returns null when nothing matches.
     */
    private Device getDevice(int deviceId) {
        for (Device device : devices) {
            if (device.getId() != null && device.getId() == deviceId) {
                return device;
            }
        }
        return null;
    }
}
