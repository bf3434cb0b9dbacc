/*
 * Shows a swipeable pager of the sleep-capable devices passed in the launching intent and, below
 * it, a filled line chart of the selected device's sleep over the last seven days. Each onResume
 * shows a spinner, blocks touches and reloads every device's sleep data with its settings from the
 * leaderboard service. The result is kept in mSleepMonitorData, and the page currently shown is
 * redrawn. Selecting a page marks it in the adapter and looks up that device's entry by id to fill
 * the chart or to show help or empty text. The set button opens SleepSettingActivity for the
 * selected device; coming back resumes this screen, which triggers the next reload.
 */
package com.ralsato.ui.sleep;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.model.SleepMonitor;
import com.ralsato.framework.model.SleepMonitorDeviceWithSettings;
import com.ralsato.framework.service.LeaderboardService;
import com.ralsato.ui.BaseActivity;
import com.ralsato.ui.ScreenUtil;
import com.ralsato.ui.leaderboard.DeviceLeaderBoardItem;
import com.ralsato.ui.leaderboard.DeviceLeaderboardAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class SleepActivity extends BaseActivity {

    @BindView(com.cosmo.missioncontrol.R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.sleep_monitor_devices_list)
    ViewPager2 mDeviceList;

    @BindView(R.id.activity_spinner)
    View mSpinner;
    @BindView(R.id.sleep_monitor_layout)
    View mLayout;
    @BindView(R.id.sleep_monitor_empty)
    TextView mEmptyText;
    @BindView(R.id.sleep_monitor_data_title)
    TextView mChartTitle;
    @BindView(R.id.sleep_monitor_data)
    LineChart mSleepChart;
    @BindView(R.id.sleep_monitor_set)
    View mAddButton;

    /**
     * Every device's sleep data with its settings from the last load; null until the first load
     * finishes, which the set button and updateData both check for.
     */
    private List<SleepMonitorDeviceWithSettings> mSleepMonitorData;
    private LeaderboardService leaderboardService = RalsaToApplication.getServiceComponent().getLeaderboardService();
    /**
     * Only devices that support sleep monitoring, in the same order as the pager's items, so a
     * pager position indexes straight into this list.
     */
    private ArrayList<Device> mDevices;
    private DeviceLeaderboardAdapter mDeviceAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_monitor);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        styleChart(mSleepChart);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The launching intent must carry the device list under this key; the list is replaced
        // just below by its sleep-capable subset.
        mDevices = (ArrayList<Device>) getIntent().getSerializableExtra("com.ralsato.service.extra.devices");

        ArrayList<Device> devices = new ArrayList<>();
        for (Device device : mDevices) {
            if (device.supportsSleepMonitor()) {
                devices.add(device);
            }
        }

        mDevices = devices;

        // With no sleep-capable device the screen is closed and an error toast is shown.
        if (devices.size() == 0) {
            onError();
        }

        mDeviceAdapter = new DeviceLeaderboardAdapter(mCompositeDisposable);
        // Keeping two pages on each side laid out lets the neighbouring cards stay drawn at the
        // edges.
        mDeviceList.setOffscreenPageLimit(2);
        mDeviceList.setAdapter(mDeviceAdapter);
        mDeviceList.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }
        });

        //calculate offset for items
        int offset = (int) ScreenUtil.convertDpToPixel(228f, this);
        //then apply it to pager
        mDeviceList.setPageTransformer((view, position) -> {
            // Each page is shifted against its offset from the centre: the next page (position 1)
            // moves 228dp left and the previous one 228dp right, pulling neighbours in so they
            // peek past the 64dp side margins.
            view.setTranslationX(-offset * position);
        });

        //this is needed to show part of pages at the sides
        mDeviceList.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int horizontalMarginInPx = (int) ScreenUtil.convertDpToPixel(64f, SleepActivity.this);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.right = horizontalMarginInPx;
                outRect.left = horizontalMarginInPx;
            }
        });

        // Ranks are zero and hidden, since the pager only serves as a device selector here.
        ArrayList<DeviceLeaderBoardItem> leaderboardItems = new ArrayList<>();
        for (Device device : mDevices) {
            DeviceLeaderBoardItem item = new DeviceLeaderBoardItem(device, 0);
            leaderboardItems.add(item);
        }

        mDeviceAdapter.updateData(leaderboardItems);
        mDeviceAdapter.hideRanks(true);

        mAddButton.setOnClickListener(v -> {
            // Until data has loaded, or while no device is selected, the button closes the screen
            // with an error.
            if (mSleepMonitorData == null || mDeviceAdapter.getSelectedDevice() == null) {
                onError();
                return;
            }

            // The selected device's entry is found by id, and its current sleep monitor setting,
            // possibly null, is passed to the settings screen; if no entry matches, the click does
            // nothing.
            for (SleepMonitorDeviceWithSettings data : mSleepMonitorData) {
                if (data.getSleepMonitorData().getId() == mDeviceAdapter.getSelectedDevice().getId().intValue()) {
                    SleepSettingActivity.startActivity(this, data.getSleepMonitorData().getId(), data.getSettings().getSleepMonitor());
                    return;
                }
            }
        });
    }

    /**
     * Called by the page callback and after each load; the position indexes mDevices, which holds
     * the same devices in the same order as the adapter's items.
     */
    private void onPageChanged(int position) {
        mDeviceAdapter.setSelectedItem(position);
        updateData(mDevices.get(position));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The spinner and touch block stay until updateData or fillCharts picks a non-loading
        // layout, or until onError leaves.
        updateLayoutVisibility(true, false, false);

        // Reloading on every resume picks up changes saved in SleepSettingActivity; the
        // subscription is held in mCompositeDisposable.
        mCompositeDisposable.add(leaderboardService.getSleepMonitorDataWithSettings()
                .subscribe(this::onGetSleepMonitorData, error -> {
                    Timber.e("getHeartRates failed: %s", error.getMessage());
                    onError();
                }));


    }

    private void onGetSleepMonitorData(List<SleepMonitorDeviceWithSettings> sleepMonitorData) {
        mSleepMonitorData = sleepMonitorData;

        // A null list is treated as a failure; otherwise the page currently shown is redrawn with
        // the fresh data.
        if (mSleepMonitorData != null) {
            onPageChanged(mDeviceList.getCurrentItem());
            Timber.i("Loading onGetSleepMonitorData completed");
        } else {
            Timber.e("getSleepMonitorData failed");
            onError();
        }
    }

    /**
     * Closes the screen as if Back was pressed and shows a long error toast; used when there are
     * no devices, when a load fails and when the set button has nothing to open.
     */
    private void onError() {
        onBackPressed();
        Toast.makeText(this, R.string.toast_error_when_getting_sleep, Toast.LENGTH_LONG).show();
    }

    /**
     * Entries are matched on id; a device with no entry, or no loaded data at all, gets the help
     * text instead of a chart.
     */
    private void updateData(Device device) {
        if (mSleepMonitorData != null) {
            for (SleepMonitorDeviceWithSettings data : mSleepMonitorData) {
                if (data.getSleepMonitorData().getId() == device.getId().intValue()) {
                    fillCharts(data);
                    return;
                }
            }
        }

        updateLayoutVisibility(false, true, false);
    }

    private void fillCharts(SleepMonitorDeviceWithSettings data) {
        List<Entry> deepSleep = new ArrayList<>();
        List<Entry> totalSleep = new ArrayList<>();
        List<Entry> lightSleep = new ArrayList<>();

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        // The cutoff is exactly seven days before now; only samples with a time after it are
        // plotted.
        Calendar before = Calendar.getInstance();
        before.add(Calendar.DAY_OF_YEAR, -7);
        Date beforeDate = before.getTime();

        //add data
        for (int i = 0; i < data.getSleepMonitorData().getDataList().size(); i++) {
            SleepMonitor monitor = (SleepMonitor) data.getSleepMonitorData().getDataList().get(i);

            // The x value is the sample's index in the full list, not in the filtered one: with
            // ten samples of which the last three are recent, the points sit at x = 7, 8 and 9.
            // Each amount is divided by 60 before plotting.
            if (beforeDate.before(monitor.getTime())) {
                deepSleep.add(new Entry(i, monitor.getDeepSleep() / 60));
                lightSleep.add(new Entry(i, monitor.getLightSleep() / 60));
                totalSleep.add(new Entry(i, monitor.getTotalSleep() / 60));
            }
        }

        // The title is filled with the number of recent samples, which is the same for all three
        // series.
        String title = getString(R.string.sleep_monitor_data_title, deepSleep.size());
        mChartTitle.setText(title);

        // Help text is shown when the device has no sleep monitor setting or that setting is
        // inactive; otherwise the chart shows only if at least one recent sample exists.
        updateLayoutVisibility(false, data.getSettings().getSleepMonitor() == null ||
                !data.getSettings().getSleepMonitor().isActive(), !deepSleep.isEmpty());

        LineDataSet set;

        // Series are added total, light, deep and drawn in list order, so with opaque fills the
        // deep area is painted over light, and light over total.
        set = new LineDataSet(totalSleep, getString(R.string.sleep_monitor_data_total));
        int color = ContextCompat.getColor(this, R.color.sleep_total);
        styleDataSet(set, color);

        dataSets.add(set);

        set = new LineDataSet(lightSleep, getString(R.string.sleep_monitor_data_light));
        color = ContextCompat.getColor(this, R.color.sleep_light);
        styleDataSet(set, color);

        dataSets.add(set);

        set = new LineDataSet(deepSleep, getString(R.string.sleep_monitor_data_deep));
        color = ContextCompat.getColor(this, R.color.sleep_deep);
        styleDataSet(set, color);

        dataSets.add(set);

        LineData lineData = new LineData(dataSets);

        mSleepChart.setData(lineData);
        mSleepChart.invalidate();
        mSleepChart.getLegend().setForm(Legend.LegendForm.SQUARE);
        mSleepChart.getLegend().setEnabled(true);
    }

    /**
     * Zero line width and no circles or values leave only the fully opaque filled area in the
     * given colour, so each series reads as a solid band.
     */
    private void styleDataSet(LineDataSet set, int color) {
        set.setDrawCircles(false);
        set.setDrawValues(false);
        set.setLineWidth(0f);
        set.setCircleRadius(0f);
        set.setFillAlpha(255);
        set.setDrawFilled(true);
        set.setFillColor(color);
        set.setColor(color);
    }

    /**
     * loading takes precedence over the other flags and showHowTo over hasData: (false, true, any)
     * shows help text, (false, false, true) the chart, (false, false, false) the empty text.
     */
    private void updateLayoutVisibility(boolean loading, boolean showHowTo, boolean hasData) {
        if (loading) {
            // Touches are blocked for the whole window while loading and unblocked in every other
            // state.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            mSpinner.setVisibility(View.VISIBLE);
            mLayout.setVisibility(View.GONE);
            mAddButton.setVisibility(View.GONE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            mSpinner.setVisibility(View.GONE);
            mAddButton.setVisibility(View.VISIBLE);
            mLayout.setVisibility(View.VISIBLE);

            if (showHowTo) {
                mChartTitle.setVisibility(View.GONE);
                mSleepChart.setVisibility(View.GONE);
                mEmptyText.setText(R.string.sleep_monitor_help);
                mEmptyText.setVisibility(View.VISIBLE);
            } else if (hasData) {
                mEmptyText.setVisibility(View.GONE);
                mChartTitle.setVisibility(View.VISIBLE);
                mSleepChart.setVisibility(View.VISIBLE);
            } else {
                mChartTitle.setVisibility(View.GONE);
                mSleepChart.setVisibility(View.GONE);
                mEmptyText.setText(R.string.sleep_monitor_empty);
                mEmptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The parameter shadows the field of the same name. The settings give a static,
     * non-interactive chart with only a left axis starting at zero and no x labels.
     */
    private void styleChart(LineChart mSleepChart) {
        mSleepChart.setBackgroundColor(Color.WHITE);
        mSleepChart.setDrawGridBackground(false);
        mSleepChart.getDescription().setEnabled(false);
        mSleepChart.setDrawBorders(false);
        mSleepChart.setDrawMarkers(false);
        mSleepChart.setDragEnabled(false);
        mSleepChart.setScaleEnabled(false);
        mSleepChart.setPinchZoom(false);
        mSleepChart.getAxisRight().setEnabled(false);
        mSleepChart.getXAxis().setDrawLabels(false);
        mSleepChart.getAxisLeft().setDrawGridLines(false);
        mSleepChart.getXAxis().setDrawGridLines(false);
        mSleepChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mSleepChart.getXAxis().setAxisLineWidth(0);
        mSleepChart.getAxisLeft().setAxisMinimum(0f);
        mSleepChart.getAxisLeft().setAxisLineWidth(0);
        mSleepChart.getLegend().setEnabled(true);
    }
}
