/*
 * Draws one day's location history on a Google map and lets the user step through its points. The
 * host must implement `Callbacks`. It calls `onGetLocationHistory` with a day's entries, and that
 * method drops entries with a zero coordinate, sorts the rest by GPS time and turns them into
 * markers. The markers are kept in `theMarkers`, in time order, and `selected` is the index of the
 * marker in focus, with -1 meaning none. `next` and `previous` move `selected` and show that
 * point's time, source icon and radius circle. Stepping past either end asks the host, through
 * `nextMonth` or `previousMonth`, to load more. The map arrives asynchronously in `onMapReady`,
 * which then calls `ready` on the host.
 */
package com.ralsato.ui.locationhistory;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralsato.R;
import com.ralsato.framework.model.LocationHistory;
import com.ralsato.ui.AppUtils;
import com.ralsato.ui.BaseFragment;
import com.ralsato.util.FlavourUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.collections4.CollectionUtils;

import timber.log.Timber;

public class LocationHistoryMapFragment extends BaseFragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {
    private Callbacks mCallbacks;
    /**
     * Used only by `parseGpsDate` to order entries. No time zone is set on it, so parsing uses the
     * default zone, which has no effect on the relative order of entries.
     */
    private static final SimpleDateFormat ISO8601_FORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    /**
     * Kept in ascending GPS-time order, because markers are added in the order of the sorted list.
     */
    private List<Marker> theMarkers;
    private int selected;
    private static SimpleDateFormat GMTTimeFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    @BindView(R.id.button_next)
    ImageButton btnNext;

    @BindView(R.id.button_prev)
    ImageButton btnPrev;

    @BindView(com.cosmo.missioncontrol.R.id.toolbar)
    Toolbar toolbar;

    static {
        GMTTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    private MapView theMapView;
    private GoogleMap theMap;
    private DialogFragment infoDialogFragment;

    public static LocationHistoryMapFragment newInstance() {
        LocationHistoryMapFragment fragment = new LocationHistoryMapFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();
        // Fails at creation if the host activity cannot serve the `Callbacks` methods that this
        // fragment calls later.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalArgumentException("Activity must implement LocationHistoryMapFragment.Callbacks");
        }

        mCallbacks = (Callbacks) activity;
        // -1 means no marker is selected. `next`, `previous` and `isLastOneOfDay` all treat it
        // that way.
        this.selected = -1;
        this.theMarkers = new ArrayList<>();

        // The options menu, which holds the info action, is enabled only for the flavours that
        // `FlavourUtil` reports here.
        if(FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            this.setHasOptionsMenu(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location_history_map, container, false);
        ButterKnife.bind(this, view);

        // Pads the toolbar's top by the height of the status bar.
        toolbar.setPadding(0, AppUtils.getStatusBarHeight(requireActivity()), 0, 0);

        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) {
            if(FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_icon);
                activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
                activity.getSupportActionBar().setTitle(R.string.title_location_history);
            } else {
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        theMapView = view.findViewById(R.id.location_history_mapview);
        theMapView.onCreate(savedInstanceState);
        selected = -1;
        // Both arrows stay disabled until `onGetLocationHistory` delivers a day's data.
        disableButton(btnPrev);
        disableButton(btnNext);
        // `onMapReady` runs later. Until then `theMap` is null, and every method that draws on it
        // depends on the map being ready.
        theMapView.getMapAsync(this);
        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if(FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            inflater.inflate(R.menu.menu_location_history_fragment, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_info: {
                infoDialogFragment = InfoDialogFragment.newInstance();
                // The tag combines this class name with a fixed suffix.
                infoDialogFragment.show(requireActivity().getSupportFragmentManager(), LocationHistoryMapFragment.class.getName() + ".Infos");
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onGetLocationHistory(List<LocationHistory> locations) {
        if (theMap != null) {
            // Removes every marker and radius circle from the previous day before the new day is
            // drawn.
            theMap.clear();
        }
        theMarkers.clear();
        // Resets the selection, so a marker index from the previous day cannot point into the new
        // list.
        selected = -1;
        enableButton(btnPrev);
        enableButton(btnNext);
        List<LocationHistory> filferedData = new ArrayList<>(locations);
        if(CollectionUtils.isNotEmpty(filferedData)) {
            for (Iterator<LocationHistory> iterator = filferedData.iterator(); iterator.hasNext(); ) {
                LocationHistory entity =  iterator.next();
                // An entry is dropped if either coordinate is exactly 0, not only when both are.
                if (entity.getLatitude() == 0 || entity.getLongitude() == 0) {
                    iterator.remove();
                }
            }
        }

        // Sorts ascending by GPS time. Entries whose date is missing or cannot be parsed sort
        // first.
        Collections.sort(filferedData, (location, t1) -> {
            Date d1 = parseGpsDate(location.getGPSDate());
            Date d2 = parseGpsDate(t1.getGPSDate());
            if (d1 == null || d2 == null) {
                return d1 == null ? (d2 == null ? 0 : -1) : 1;
            }
            return d1.compareTo(d2);
        });

        // The heading always shows the host's current day, even when that day has no points.
        DisplayDate(mCallbacks.getCurrentDate());
        if(CollectionUtils.isNotEmpty(filferedData)) {
            displayHistory(filferedData);
            if(theMarkers != null && !theMarkers.isEmpty()) {
                // Focuses the most recent point, because the list is in ascending time order. For
                // example, with 5 markers the selection becomes index 4.
                selected = theMarkers.size() - 1;
                enableButton(btnNext);
                enableButton(btnPrev);
                if (theMarkers.size() >= 0) {
                    theMarkers.get(selected).showInfoWindow();
                    DisplayLocationInfo(theMarkers.get(selected));
                    // Forward stepping is blocked only when that newest point is also today's. On
                    // an earlier day, `next` may still move on to the following day.
                    if (isLastOneOfDay(selected)) {
                        disableButton(btnNext);
                    }
                }
            }
        } else {
            // Here `theMarkers` is empty and `selected` is -1, so `isLastOneOfDay` compares -1
            // with 0 - 1 and finds them equal. As a result, `next` is disabled exactly when the
            // shown day is today.
            if (isLastOneOfDay(selected)) disableButton(btnNext);
            else enableButton(btnNext);
        }


    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        theMap = googleMap;

        theMap.getUiSettings().setMapToolbarEnabled(false);
        theMap.setOnMarkerClickListener(this);

        // Fixed starting camera position, used until a day's markers move the camera.
        CameraUpdate cameraPosition = CameraUpdateFactory.newLatLng(new LatLng(39.8097343, -98.5556199));
        theMap.moveCamera(cameraPosition);

        theMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker arg0) {
                // Returning null here keeps the default info-window frame and uses
                // `getInfoContents` for what goes inside it.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                View v = LayoutInflater.from(getContext()).inflate(R.layout.info_window_with_icon, null);
                TextView title = v.findViewById(R.id.info_window_title);
                title.setText(marker.getTitle());
                TextView snippet = v.findViewById(R.id.info_window_snippet);
                snippet.setText(marker.getSnippet());
                // Every marker gets its `LocationHistory` tag in `displayHistory`, which this cast
                // relies on. Source type 1 maps to the location icon, 2 to Wi-Fi, and any other
                // value to the cell-tower icon.
                LocationHistory locationItem = (LocationHistory) marker.getTag();
                int sourceType = locationItem.getSourceType();
                int sourceImg;
                if (sourceType == 1) {
                    sourceImg = R.drawable.ic_icon_location_history;
                } else if (sourceType == 2) {
                    sourceImg = R.drawable.ic_wifi_history;
                } else {
                    sourceImg = R.drawable.ic_cell_tower_history;
                }

                ImageView sourceIcon = v.findViewById(R.id.info_window_icon);
                sourceIcon.setImageResource(sourceImg);
                return v;
            }
        });
        // Called last, after `theMap` is assigned and configured. `displayHistory` calls
        // `theMap.addMarker` without a null check, so the host should send data only after this
        // call.
        mCallbacks.ready();
    }

    @Override
    public void onResume() {
        super.onResume();
        // `MapView` must receive the fragment's lifecycle events in order to draw and release its
        // resources, so each one is forwarded here.
        theMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        theMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        theMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        theMapView.onLowMemory();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if(FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            DisplayLocationInfo(marker);
        }

        // Returning true consumes the click, so the map skips its default info window and camera
        // move. A tapped marker does not change `selected`.
        return true;
    }

    public void next() {
        selected++;
        if(theMarkers != null) {
            // Stepping past the last marker clamps `selected` back to the end and asks the host to
            // advance. For example, with 3 markers, moving from 2 to 3 brings it back to 2. With
            // no markers it becomes -1, and `next` is then disabled.
            if (selected >= theMarkers.size()) {
                selected = theMarkers.size() - 1;
                hideLocationInfo();
                if (mCallbacks != null) {
                    mCallbacks.nextMonth();
                }
                if (selected >= 0) enableButton(btnNext);
                else disableButton(btnNext);
            } else {
                // `previous` can push `selected` below -1, for example to -3 after repeated calls.
                // The next step forward then lands on -2, so it is raised to the first marker.
                if (selected < 0) {
                    selected = 0;
                }
                if (!theMarkers.isEmpty()) {
                    theMarkers.get(selected).showInfoWindow();
                    moveCameraToMarker(theMarkers.get(selected));
                    DisplayLocationInfo(theMarkers.get(selected));
                }
                if (isLastOneOfDay(selected)) {
                    disableButton(btnNext);
                }

            }
        }
    }

    public void previous() {
        selected--;
        // Stepping back always leaves a later point to move forward to, so `next` is re-enabled.
        enableButton(btnNext);
        if (selected >= 0) {
            if (theMarkers != null && !theMarkers.isEmpty()) {
                theMarkers.get(selected).showInfoWindow();
                moveCameraToMarker(theMarkers.get(selected));
                DisplayLocationInfo(theMarkers.get(selected));
            }
        } else {
            // Going before the first marker clears the time and icon and asks the host for the
            // earlier period. `selected` stays negative until new data resets it.
            if (mCallbacks != null) {
                hideLocationInfo();
                mCallbacks.previousMonth();
            }
        }
    }

    public void moveCameraToMarker(Marker theMarker) {
        float zoom;
        if(FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            // Listed flavours use zoom 17; all others use the closer zoom 21. `theMap` must
            // already be set.
            zoom = 17f;
        } else {
            zoom = 21f;
        }
        CameraUpdate cameraPosition = CameraUpdateFactory.newLatLngZoom(theMarker.getPosition(), zoom);
        theMap.animateCamera(cameraPosition);
    }

    private boolean isLastOneOfDay(int arg_position) {
        Date currentDay = mCallbacks.getCurrentDate();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        String szCurrentDay = sdf.format(currentDay);
        String szToday = sdf.format(new Date());
        // The two days are compared as MM/dd/yyyy strings, so only the calendar day matters, in
        // the default time zone. The result is true only when the position is the last index and
        // the shown day is today.
        boolean today = szToday.compareToIgnoreCase(szCurrentDay) == 0;
        boolean last = arg_position == theMarkers.size() - 1;


        return last && today;
    }

    private void displayHistory(List<LocationHistory> locations) {
        BitmapDescriptor bitmapPinBlue = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_pin_history);
        BitmapDescriptor bitmapPinWifi = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_pin_history);
        BitmapDescriptor bitmapPinCell = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_pin_history);

        LatLngBounds.Builder builder = LatLngBounds.builder();

        for (LocationHistory locationItem : locations) {
            // Entries with no GPS date get no marker. They also do not count towards the camera
            // bounds.
            if (TextUtils.isEmpty(locationItem.getGPSDate())) {
                continue;
            }
            LatLng latLng = new LatLng(locationItem.getLatitude(), locationItem.getLongitude());

            String szDate;
            String szTime;
            String dt = locationItem.getGPSDate();
            SimpleDateFormat dateFormat  = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            SimpleDateFormat sdfDate = new SimpleDateFormat("M/dd/yy");
            SimpleDateFormat sdfTime;
            if(FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp()) {
                sdfTime = new SimpleDateFormat("h:mm a");
            } else if(FlavourUtil.isUKidApp()) {
                sdfTime = new SimpleDateFormat("HH:mm");
            } else {
                String pattern = "h:mm a";
                if (DateFormat.is24HourFormat(getActivity())) {
                    pattern = "HH:mm";
                }
                sdfTime = new SimpleDateFormat(pattern);
            }
            try {
                // GPS dates are read as UTC. The two formatters below have no zone set, so the
                // title date and snippet time are shown in the device's default zone.
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                szDate = sdfDate.format(dateFormat.parse(dt));
                szTime = sdfTime.format(dateFormat.parse(dt));

                // The title is the short date, as in `3/04/24`, and the snippet is the time.
                // `getInfoContents` shows both.
                Marker m = theMap.addMarker(new MarkerOptions().position(latLng).title(szDate).snippet(szTime));
                m.setTag(locationItem);
                int sourceType = locationItem.getSourceType();
                if (sourceType == 1) {
                    // Markers of every source type are given the same pin image here; the source
                    // is shown by the icon in the info window.
                    m.setIcon(bitmapPinBlue);
                } else if (sourceType == 2) {
                    m.setIcon(bitmapPinWifi);
                } else {
                    m.setIcon(bitmapPinCell);
                }
                if(theMarkers != null) theMarkers.add(m);

                builder.include(latLng);
            } catch (ParseException e) {
                Timber.e(e);
            }
        }

        if(theMarkers != null && !theMarkers.isEmpty()) {
            // `builder.build()` is reached only when at least one marker exists, and each marker's
            // position was included. Otherwise it would throw on empty bounds. A single marker, or
            // the flavour named here, zooms to the newest marker; otherwise the view fits all
            // markers with 50 px padding.
            if(theMarkers.size() == 1 || FlavourUtil.isCosmoApp()) {
                moveCameraToMarker(theMarkers.get(theMarkers.size() - 1));
            } else {
                CameraUpdate cameraPosition = CameraUpdateFactory.newLatLngBounds(builder.build(), 50);
                if (theMap != null) theMap.animateCamera(cameraPosition);
            }
        }
    }

    private static Date parseGpsDate(String value) {
        if (value == null) {
            return null;
        }
        try {
            // Used only for sorting. A null or unparseable value returns null, which the
            // comparator places first.
            return ISO8601_FORMATTER.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    private void enableButton(ImageButton _button) {
        // Both helpers do nothing for a null button. Disabled buttons are dimmed to 45% opacity.
        if (_button == null) return;
        _button.setEnabled(true);
        _button.setAlpha(1.0f);
    }

    private void disableButton(ImageButton _button) {
        if (_button == null) return;
        _button.setEnabled(false);
        _button.setAlpha(.45f);
    }

    private void DisplayDate(Date date) {
        // Gives text such as "Monday, March 4" in the default locale's language.
        String datePattern = "EEEE',' MMMM d";
        SimpleDateFormat sdf = new SimpleDateFormat(datePattern, Locale.getDefault());
        String fullDate = sdf.format(date);
        // These info views belong to the host activity's layout, not to this fragment's view. Each
        // one is updated only if it is found.
        TextView txtViewDate = (TextView) requireActivity().findViewById(R.id.TextViewDate);
        if (txtViewDate != null) {
            txtViewDate.setText(fullDate);
        }
    }

    void hideLocationInfo() {
        TextView txtViewTime = (TextView) requireActivity().findViewById(R.id.TextViewTime);
        if (txtViewTime != null) {
            txtViewTime.setVisibility(View.GONE);
        }
        ImageView imgViewSource = (ImageView) requireActivity().findViewById(R.id.ImageViewSource);
        if (imgViewSource != null) {
            imgViewSource.setVisibility(View.GONE);
        }
    }

    private void DisplayLocationInfo(Marker m) {
        if (m == null) {
            return;
        }
        // Markers without a `LocationHistory` tag are ignored.
        LocationHistory locationItem = (LocationHistory) m.getTag();
        if (locationItem == null) {
            return;
        }
        ImageView imgViewSource = (ImageView) requireActivity().findViewById(R.id.ImageViewSource);
        int sourceType = locationItem.getSourceType();
        int resId;
        if (sourceType == 1) {
            resId = R.drawable.ic_icon_location_history;
        } else if (sourceType == 2) {
            resId = R.drawable.ic_wifi_history;
        } else {
            resId = R.drawable.ic_cell_tower_history;
        }
        if (imgViewSource != null) {
            imgViewSource.setImageDrawable(ContextCompat.getDrawable(requireContext(), resId));
            imgViewSource.setVisibility(View.VISIBLE);
        }
        String szDate;
        String dt = locationItem.getGPSDate();
        SimpleDateFormat dateFormat  = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat sdfTime;
        // Unlike the marker snippets in `displayHistory`, this ignores the device's 24-hour
        // setting. Only the flavour checked here gets `HH:mm`; everyone else sees `h:mm a`.
        if(FlavourUtil.isUKidApp()) {
            sdfTime = new SimpleDateFormat("HH:mm");
        } else {
            sdfTime = new SimpleDateFormat("h:mm a");
        }

        try {
            szDate = sdfTime.format(dateFormat.parse(dt));
        } catch (Exception e) {
            Timber.e("Error when parsing date: %s", e.getMessage());
            // A null or unparseable date leaves the time text blank instead of failing.
            szDate = "";
        }

        TextView txtViewTime = (TextView) requireActivity().findViewById(R.id.TextViewTime);
        if (txtViewTime != null) {
            txtViewTime.setVisibility(View.VISIBLE);
            txtViewTime.setText(szDate);
        }

        //display radius
        addCircleRadius(locationItem);
    }

    private void addCircleRadius(LocationHistory _locationItem) {
        // The entry's radius sets the circle size in metres, with a stroke width of 3 px.
        CircleOptions circleOptions = new CircleOptions()
                .center(new LatLng(_locationItem.getLatitude(), _locationItem.getLongitude()))
                .radius(_locationItem.getRadius())
                .fillColor(requireContext().getResources().getColor(R.color.map_marker_color, null))
                .strokeWidth(3)
                .strokeColor(Color.parseColor("#0A3C9B"));

        theMap.addCircle(circleOptions);
    }

    /**
     * `getCurrentDate` supplies the day shown in the heading and the today check. `previousMonth`
     * and `nextMonth` are called when stepping runs past either end of the markers, and `ready` is
     * called once the map can be drawn on.
     */
    public interface Callbacks {
        void previousMonth();

        void nextMonth();

        void ready();

        Date getCurrentDate();
    }
}
