/*
 * Shows a month calendar, limited to today at the latest, as a day picker for location history.
 * Tapping a day, or calling `next`, `prev` or `selectCurrentDay`, updates `selectedDate` and
 * passes the selected day to `getLocationHistory`. That method turns the day into a start and end
 * time in epoch seconds and asks `DeviceService` for the current device's history. It hands each
 * result to the hosting `LocationHistoryActivity`. `selectedDate` is shared by every path and is
 * also read back through `getCurrentDate`.
 */
package com.ralsato.ui.locationhistory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.model.LocationHistory;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.ui.BaseFragment;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import timber.log.Timber;

public class CalendarFragment extends BaseFragment {
    /**
     * Resolved once, when the fragment is constructed. `getLocationHistory` checks it for null
     * before it makes any request.
     */
    private DeviceService deviceService = RalsaToApplication.getServiceComponent().getDeviceService();
    private MaterialCalendarView calendarView;
    private CalendarDay selectedDate;

    public static CalendarFragment newInstance(){
        CalendarFragment fragment = new CalendarFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here and not in `onCreateView`, so a recreated view shows the day that was last
        // picked rather than going back to today.
        selectedDate = CalendarDay.today();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);

        // The inflated layout's root must itself be a `MaterialCalendarView`; any other root type
        // makes this cast throw.
        calendarView = (MaterialCalendarView) view;
        // Stops the user from picking a future day. `next` applies the same limit on its own.
        calendarView.setMaximumDate(CalendarDay.today());

        calendarView.setSelectedDate(selectedDate);
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                // Saved first, so `next`, `prev` and `getCurrentDate` all work from the day that
                // was tapped.
                selectedDate = date;
                getLocationHistory(selectedDate.getDate());
            }
        });

        return view;
    }

    public void next() {
        // Stops at today. Without this check, stepping forward could load a future day that the
        // calendar itself will not offer.
        if (selectedDate.equals(CalendarDay.today())) return;
        Calendar calendar = selectedDate.getCalendar();
        // Calendar arithmetic carries over month and year ends. For example, 31 January plus one
        // day gives 1 February.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        selectedDate = CalendarDay.from(calendar);
        calendarView.setSelectedDate(selectedDate);
        getLocationHistory(selectedDate.getDate());
    }

    public void prev() {
        // Has no lower bound, so repeated calls keep stepping back one day each time.
        Calendar calendar = selectedDate.getCalendar();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        selectedDate = CalendarDay.from(calendar);
        calendarView.setSelectedDate(selectedDate);
        getLocationHistory(selectedDate.getDate());
    }

    public void selectCurrentDay() {
        selectedDate = CalendarDay.today();
        calendarView.setSelectedDate(selectedDate);
        getLocationHistory(selectedDate.getDate());
    }

    /**
     * Builds the window from local midnight (00:00:00.000) to 23:59:59.000 in the device time
     * zone. Moving to UTC keeps the same instant, so in a UTC+2 zone the window starts at 22:00
     * UTC on the previous day.
     */
    private void getLocationHistory(Date date) {
        GregorianCalendar startCal = new GregorianCalendar();
        startCal.setTime(date);
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 00);
        startCal.set(Calendar.SECOND, 00);
        startCal.set(Calendar.MILLISECOND, 0);
        Date utcStart = startCal.getTime();
        DateTime startDTUTC = new DateTime(utcStart).toDateTime(DateTimeZone.UTC);
        Date mainUtcStart = startDTUTC.toDate();
        long startTime = mainUtcStart.getTime();
        // set end of day
        GregorianCalendar endCal = new GregorianCalendar();
        endCal.setTime(date);
        endCal.set(Calendar.HOUR_OF_DAY, 23);
        endCal.set(Calendar.MINUTE, 59);
        // The window ends at the last whole second before the next local midnight.
        endCal.set(Calendar.SECOND, 59);
        endCal.set(Calendar.MILLISECOND, 0);
        Date utcEnd = endCal.getTime();
        DateTime endDTUTC = new DateTime(utcEnd).toDateTime(DateTimeZone.UTC);
        Date mainUtcEnd = endDTUTC.toDate();
        long endTime = mainUtcEnd.getTime();



        if (this.deviceService != null && LocationHistoryActivity.device != null) {
            // The epoch values are in milliseconds and are truncated to whole seconds. The end of
            // 23:59:59.000 already has no fraction, so nothing is lost and the window spans 86,399
            // seconds. A request is made only when both the service and the activity's static
            // `device` are set.
            deviceService.getLocationHistoryForPeriod(LocationHistoryActivity.device.getId(), TimeUnit.MILLISECONDS.toSeconds(startTime), TimeUnit.MILLISECONDS.toSeconds(endTime)).subscribe(new Observer<List<LocationHistory>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // The subscription is handed to the base class's `compositeDisposable`, which
                    // keeps track of it.
                    compositeDisposable.add(d);
                }

                @Override
                public void onNext(List<LocationHistory> locations) {
                    // Assumes the host is a `LocationHistoryActivity`; any other host throws
                    // `ClassCastException`.
                    LocationHistoryActivity activity = ((LocationHistoryActivity) requireActivity());
                    activity.onGetLocationHistory(locations);
                }

                @Override
                public void onError(Throwable e) {
                    Timber.e(e);
                    onFailure();
                }

                @Override
                public void onComplete() {
                }
            });
        } else {
            // With no service or no device, there is nothing to query, so the hosting screen is
            // closed.
            requireActivity().finish();
        }
    }


    private void onFailure() {
        Toast.makeText(getActivity(), getString(R.string.toast_error_when_getting_location_history), Toast.LENGTH_LONG).show();
    }

    /**
     * Reflects whichever of the tap, `next`, `prev` or `selectCurrentDay` ran last.
     */
    public Date getCurrentDate() {
        return selectedDate.getDate();
    }

}
