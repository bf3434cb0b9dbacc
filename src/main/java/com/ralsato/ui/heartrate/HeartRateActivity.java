/*
 * Charts one device's daily average heart rate over the last seven days, today included, with one
 * pager page per eligible device. onCreate keeps the intent's devices that have a heart-rate
 * monitor and fills the pager through DeviceLeaderboardAdapter with ranks hidden. Each page
 * selection fetches that device's averages from LeaderboardService. A reply fills the line chart,
 * or swaps it for an empty-state text when it holds no data. A failed request, an unsuccessful
 * reply or having no eligible device closes the screen with an error toast.
 */
package com.ralsato.ui.heartrate;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.model.DailyHeartRateAverage;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.model.leaderboard.DateRange;
import com.ralsato.framework.service.LeaderboardService;
import com.ralsato.ui.BaseActivity;
import com.ralsato.ui.leaderboard.DeviceLeaderBoardItem;
import com.ralsato.ui.leaderboard.DeviceLeaderboardAdapter;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Daily average heart rate of the last 7 days, one device at a time. The pager holds the devices
 * of the intent's devices extra that support heart-rate monitoring.
 */
public class HeartRateActivity extends BaseActivity {

    private static final String EXTRA_DEVICES = "com.ralsato.service.extra.devices";

    private static final int DAYS = 7;

    private final LeaderboardService leaderboardService = RalsaToApplication.getServiceComponent().getLeaderboardService();
    /**
     * Kept in the same order as the adapter's items, so a pager position indexes straight into
     * this list in onPageSelected.
     */
    private ArrayList<Device> mDevices;
    private DeviceLeaderboardAdapter mDeviceAdapter;
    private ViewPager2 mDeviceList;
    private LineChart mChart;
    private TextView mEmptyText;
    /**
     * Shown while a request is pending. It is hidden as soon as any reply arrives, before the
     * reply is checked.
     */
    private View mSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate);
        setTitle(R.string.heart_rate_title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mDeviceList = findViewById(R.id.heart_rate_devices_list);
        mChart = findViewById(R.id.heart_rate_data);
        mEmptyText = findViewById(R.id.heart_rate_empty);
        mSpinner = findViewById(R.id.activity_spinner);
        styleChart();

        mDevices = new ArrayList<>();
        // The extra is cast without a check, and only devices with a heart-rate monitor are added
        // to mDevices.
        for (Device device : (ArrayList<Device>) getIntent().getSerializableExtra(EXTRA_DEVICES)) {
            if (device.supportsHeartRateMonitor()) {
                mDevices.add(device);
            }
        }
        // With nothing to chart the screen closes at once. Returning here skips the pager setup,
        // which would have no page to select.
        if (mDevices.isEmpty()) {
            onError();
            return;
        }

        mDeviceAdapter = new DeviceLeaderboardAdapter(mCompositeDisposable);
        mDeviceList.setAdapter(mDeviceAdapter);
        ArrayList<DeviceLeaderBoardItem> items = new ArrayList<>();
        for (Device device : mDevices) {
            // Rank 0 is only a placeholder, since hideRanks(true) below keeps the rank text
            // hidden.
            items.add(new DeviceLeaderBoardItem(device, 0));
        }
        mDeviceAdapter.updateData(items);
        mDeviceAdapter.hideRanks(true);
        mDeviceList.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Restyles the pages for the new selection, then replaces the chart with the
                // chosen device's week.
                mDeviceAdapter.setSelectedItem(position);
                loadHeartRates(mDevices.get(position));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadHeartRates(Device device) {
        mSpinner.setVisibility(View.VISIBLE);
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        LocalDate today = LocalDate.now();
        // Starts DAYS - 1 days back, so that with today the two dates span DAYS calendar days. On
        // a Friday the range runs from the previous Saturday to today, and both dates are sent as
        // yyyy-MM-dd text.
        DateRange range = new DateRange(today.minusDays(DAYS - 1).format(formatter), today.format(formatter));
        mCompositeDisposable.add(leaderboardService.getDailyHeartRatesAverageByDevice(device.getId(), range)
                .subscribe(this::onGetHeartRates, error -> {
                    Timber.e("getDailyHeartRatesAverageByDevice failed: %s", error.getMessage());
                    onError();
                }));
    }

    private void onGetHeartRates(BaseResponse<List<DailyHeartRateAverage>> response) {
        mSpinner.setVisibility(View.GONE);
        if (!response.isSuccessful()) {
            onError();
            return;
        }

        // Each average is plotted at its index in the reply, 0 to size - 1, so the points keep the
        // reply's order. A null list is treated like an empty one.
        List<Entry> entries = new ArrayList<>();
        List<DailyHeartRateAverage> days = response.getData();
        if (days != null) {
            for (int i = 0; i < days.size(); i++) {
                entries.add(new Entry(i, days.get(i).getAverage()));
            }
        }

        // With no points, the empty text is shown instead of the chart. The empty set is still
        // handed to the chart below.
        boolean hasData = !entries.isEmpty();
        mChart.setVisibility(hasData ? View.VISIBLE : View.GONE);
        mEmptyText.setVisibility(hasData ? View.GONE : View.VISIBLE);

        LineDataSet set = new LineDataSet(entries, getString(R.string.heart_rate_data_average));
        int color = ContextCompat.getColor(this, R.color.grey_dark);
        set.setColor(color);
        set.setCircleColor(color);
        // Values are drawn on the points because styleChart turns off the X axis labels.
        set.setDrawValues(true);
        set.setLineWidth(2);
        mChart.setData(new LineData(set));
        // Without invalidate the chart keeps its previous drawing.
        mChart.invalidate();
    }

    /**
     * Called for every failure, including a failed load after the user has switched pages, so any
     * error leaves the screen, not only a failure on the first load.
     */
    private void onError() {
        onBackPressed();
        Toast.makeText(this, R.string.toast_error_when_getting_heart_rate, Toast.LENGTH_LONG).show();
    }

    /**
     * A fixed view: no drag, zoom or pinch, and no right axis, legend, description or X labels.
     */
    private void styleChart() {
        mChart.setBackgroundColor(Color.WHITE);
        mChart.setDrawGridBackground(false);
        mChart.getDescription().setEnabled(false);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);
        mChart.getAxisRight().setEnabled(false);
        mChart.getXAxis().setDrawLabels(false);
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mChart.getLegend().setEnabled(false);
    }
}
