package com.ralsato.ui.locationhistory;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.ralsato.R;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.model.LocationHistory;
import com.ralsato.ui.BaseActivity;

import java.util.Date;
import java.util.List;

/**
 * Location history of the watch given under "device": the map with the day's fixes above the
 * calendar that picks the day. Previous and next step through the fixes and then through the days.
 */
public class LocationHistoryActivity extends BaseActivity implements LocationHistoryMapFragment.Callbacks {

    /**
     * The watch on screen; CalendarFragment reads it when it fetches a day.
     */
    public static Device device;

    private LocationHistoryMapFragment mapFragment;
    private CalendarFragment calendarFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getIntent().getSerializableExtra("device");
        setContentView(R.layout.activity_location_history);

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            mapFragment = LocationHistoryMapFragment.newInstance();
            calendarFragment = CalendarFragment.newInstance();
            fragmentManager.beginTransaction()
                    .add(R.id.location_history_map_container, mapFragment)
                    .add(R.id.location_history_calendar_container, calendarFragment)
                    .commit();
        } else {
            mapFragment = (LocationHistoryMapFragment) fragmentManager.findFragmentById(R.id.location_history_map_container);
            calendarFragment = (CalendarFragment) fragmentManager.findFragmentById(R.id.location_history_calendar_container);
        }
    }

    /**
     * The day picked in the calendar was fetched.
     */
    public void onGetLocationHistory(List<LocationHistory> locations) {
        mapFragment.onGetLocationHistory(locations);
    }

    /**
     * Bound by android:onClick to the map's previous button.
     */
    public void onPrevious(View view) {
        mapFragment.previous();
    }

    /**
     * Bound by android:onClick to the map's next button.
     */
    public void onNext(View view) {
        mapFragment.next();
    }

    @Override
    public void previousMonth() {
        calendarFragment.prev();
    }

    @Override
    public void nextMonth() {
        calendarFragment.next();
    }

    /**
     * The map can show fixes now: load today.
     */
    @Override
    public void ready() {
        calendarFragment.selectCurrentDay();
    }

    @Override
    public Date getCurrentDate() {
        return calendarFragment.getCurrentDate();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
