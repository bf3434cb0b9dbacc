/*
 * Edits one safe zone on a map and writes the result back into the zone object it was given.
 * onCreate reads the zone and seeds center and radius from it, and onCreateView wires the seek
 * bar, the address search and the map. Each resume reloads the watch list, which picks a start
 * point for a zone with no centre and rebuilds one switch row per watch. Map taps, search results
 * and the seek bar change the shared center or radius fields and redraw through drawZone, which
 * waits until both the map and a centre exist. Saving copies the form into the zone with
 * copyFormValues, sends it, and reports progress and outcome to the host through Callback.
 */
package com.ralsato.ui.safezone;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Address;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.makeramen.RoundedImageView;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.safezonev2.SafeZoneServiceV2;
import com.ralsato.framework.safezonev2.SafeZoneV2;
import com.ralsato.framework.service.DeviceService;
import com.ralsato.framework.service.ImageService;
import com.ralsato.ui.AppUtils;
import com.ralsato.ui.BaseFragment;
import com.ralsato.ui.formedittext.FormEditText;
import com.ralsato.util.FlavourUtil;
import com.ralsato.util.GpsUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Adds or edits one safe zone: name, centre (map tap or address search), radius, active switch
 * and the watches it applies to. Saves and deletes through SafeZoneServiceV2 and reports to the
 * host's Callback.
 */
public class AddSafeZoneFragment extends BaseFragment {

    private static final String ARG_SAFE_ZONE = "safeZone";
    private static final String ARG_SAFE_ZONES = "safeZones";
    /**
     * Radius bounds are in metres: the seek bar runs from 0 to 900 and radius is MIN_RADIUS plus
     * its progress, so progress 100 gives the default of 200.
     */
    private static final int MIN_RADIUS = 100;
    private static final int MAX_RADIUS = 1000;
    private static final int DEFAULT_RADIUS = 200;
    /**
     * Upper limit on geocoder results for one address search.
     */
    private static final int MAX_ADDRESS_RESULTS = 5;
    /**
     * Same fallback point as the main map uses when nothing else is known.
     */
    private static final LatLng DEFAULT_CENTER = new LatLng(39.8097343, -98.5556199);

    LinearLayout linearLayoutSafeZone;
    FormEditText txtViewName;
    SeekBar seekBarRadius;
    SwitchCompat switchActive;
    Button btnDelete;
    TextView txtguest_info;
    MapView mapView;
    View containerQuickTip;
    TextView txtQuicktip;
    TextView txtRadiusLabel;
    View viewProgressIndicator;
    Toolbar toolbar;
    ViewGroup rlNewSafeZone;
    AutoCompleteTextView autoCompleteAddress;
    ImageButton button_satellite_view;

    /**
     * Looked up from the application's service component when the fragment object is constructed.
     */
    private final SafeZoneServiceV2 safeZoneServiceV2 = RalsaToApplication.getServiceComponent().getSafeZoneServiceV2();
    private final DeviceService deviceService = RalsaToApplication.getServiceComponent().getDeviceService();
    private final ImageService imageService = RalsaToApplication.getServiceComponent().getImageService();

    /**
     * The host activity, set in onCreate and cleared in onDetach; result handlers that run after
     * detaching see null.
     */
    private Callback callback;
    /**
     * The zone from the arguments; copyFormValues writes the form into this same object, and an id
     * of 0 marks a zone not yet saved.
     */
    private SafeZoneV2 theSafeZone;
    /**
     * The account's other zones, drawn on the map for reference; null when the host passed none.
     */
    private ArrayList<SafeZoneV2> safeZones;
    /**
     * Latest watch list; the switch rows are built from it, and copyFormValues walks it again to
     * read them.
     */
    private final List<Device> availableDevices = new ArrayList<>();
    /**
     * Holds only results with coordinates, in the same order as the dropdown rows, so a row index
     * is also an index here.
     */
    private final List<Address> foundAddresses = new ArrayList<>();

    /**
     * Null until onMapReady and again after onDestroyView; the drawing methods return early while
     * it is null.
     */
    private GoogleMap googleMap;
    /**
     * This zone's own circle and pin; they are cleared with the map, so a new map gets new ones.
     */
    private Circle zoneCircle;
    private Marker zoneMarker;
    /**
     * Null until a centre is known, which can come from the stored zone, the first located watch,
     * the default point, a map tap or an address.
     */
    private LatLng center;
    private int radius = DEFAULT_RADIUS;
    /**
     * Set when a save starts and cleared only when the save fails, so after success the save item
     * stays disabled.
     */
    private boolean isSaving;

    /**
     * Both values go in as Serializable arguments; safeZones may be null, in which case no other
     * zones are drawn.
     */
    public static Fragment newInstance(SafeZoneV2 safeZone, ArrayList<SafeZoneV2> safeZones) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_SAFE_ZONE, safeZone);
        args.putSerializable(ARG_SAFE_ZONES, safeZones);
        Fragment fragment = new AddSafeZoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails at creation when the host cannot receive the results, rather than at the first
        // callback.
        if (!(getActivity() instanceof Callback)) {
            throw new IllegalArgumentException("Activity should implement AddSafeZoneFragment.Callback");
        }
        callback = (Callback) getActivity();

        // Must not be null: isNewSafeZone and the form setup dereference it without a check.
        theSafeZone = (SafeZoneV2) requireArguments().getSerializable(ARG_SAFE_ZONE);
        //noinspection unchecked
        safeZones = (ArrayList<SafeZoneV2>) requireArguments().getSerializable(ARG_SAFE_ZONES);

        if (!isNewSafeZone()) {
            try {
                // If reading the stored coordinates throws, center stays null and onGetDevices
                // later picks a start point, as it does for a new zone.
                center = new LatLng(theSafeZone.getLatitudeToDouble(), theSafeZone.getLongitudeToDouble());
            } catch (NullPointerException e) {
                Timber.e(e);
            }
            if (theSafeZone.getRadius() != null) {
                // intValue truncates toward zero, so a stored 150.7 becomes 150; a zone without a
                // radius keeps DEFAULT_RADIUS.
                radius = theSafeZone.getRadius().intValue();
            }
        }
        // Needed for the save item in onCreateOptionsMenu to appear.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_safe_zone, container, false);
        ButterKnife.bind(this, view);

        // Pads the toolbar by the status bar height and the form by the navigation bar height so
        // neither bar covers them.
        toolbar.setPadding(0, AppUtils.getStatusBarHeight(requireActivity()), 0, 0);
        rlNewSafeZone.setPadding(rlNewSafeZone.getPaddingLeft(), rlNewSafeZone.getPaddingTop(),
                rlNewSafeZone.getPaddingRight(), AppUtils.getNavigationBarHeight(requireActivity()));

        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_icon);
            activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            activity.getSupportActionBar().setTitle(isNewSafeZone()
                    ? R.string.title_activity_safe_zone_new : R.string.title_activity_safe_zone_edit);
        }
        toolbar.setNavigationOnClickListener(v -> requireActivity().onBackPressed());

        txtViewName.setText(theSafeZone.getName());
        // A new zone starts active.
        switchActive.setChecked(isNewSafeZone() || theSafeZone.isEnabled());
        // A new zone has nothing on the server to delete.
        btnDelete.setVisibility(isNewSafeZone() ? View.GONE : View.VISIBLE);
        txtQuicktip.setText(R.string.safe_zone_quicktip_text);

        // Progress is radius minus MIN_RADIUS, clamped to the bar: radius 1500 gives 900 and
        // radius 50 gives 0, while the radius field and the label keep 50 until the user drags.
        seekBarRadius.setMax(MAX_RADIUS - MIN_RADIUS);
        seekBarRadius.setProgress(Math.max(0, Math.min(radius, MAX_RADIUS) - MIN_RADIUS));
        updateRadiusLabel();
        seekBarRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set from code arrives with fromUser false and leaves radius alone.
                // During a drag the circle follows without moving the camera, and
                // onStopTrackingTouch reframes once on release.
                if (fromUser) {
                    radius = MIN_RADIUS + progress;
                    updateRadiusLabel();
                    drawZone(false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                drawZone(true);
            }
        });

        autoCompleteAddress.setOnEditorActionListener((v, actionId, event) -> {
            // A hardware Enter sends both a down and an up event; counting only the down event
            // runs one search per press.
            boolean enterPressed = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || enterPressed) {
                searchAddress(v.getText().toString());
                return true;
            }
            return false;
        });
        autoCompleteAddress.setOnItemClickListener((parent, v, position, id) -> {
            // Dropdown rows were built from foundAddresses, so the position indexes it directly;
            // the bound check skips a row that no longer has a match.
            if (position < foundAddresses.size()) {
                onAddressSelected(foundAddresses.get(position));
            }
        });

        // Shows the stored satellite choice; onSatelliteClick flips both the preference and this
        // state.
        button_satellite_view.setSelected(preferencesManager.isSatelliteEnabled());

        // MapView must be told of each lifecycle step, which this call and the onResume, onPause,
        // onDestroyView, onLowMemory and onSaveInstanceState overrides forward.
        mapView.onCreate(savedInstanceState);
        // The map arrives later, possibly after the device list; drawZone draws once both the map
        // and the centre exist.
        mapView.getMapAsync(this::onMapReady);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Reloaded on every resume; each result rebuilds the watch rows.
        compositeDisposable.add(deviceService.getDeviceListObservable(false)
                .subscribe(this::onGetDevices, throwable -> Timber.e(throwable, "Device list failed")));
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the map, circle and marker makes the drawing methods wait for the next map and
        // create fresh shapes on it.
        mapView.onDestroy();
        googleMap = null;
        zoneCircle = null;
        zoneMarker = null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // State can be saved before a view was created, when mapView is still null.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The flavour picks the menu resource; onPrepareOptionsMenu tolerates a menu without
        // action_save.
        if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
            inflater.inflate(R.menu.menu_save_fragment, menu);
            setMenuTextColor(menu, R.id.action_save, R.string.save_label);
        } else {
            inflater.inflate(R.menu.menu_edit_profile_fragment, menu);
        }
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.action_save);
        if (item != null) {
            // No second request while one is running.
            item.setEnabled(!isSaving);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            handleSave();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void handleDeleteButtonClick() {
        // Nothing is sent until OK is pressed; deleteSafeZone then runs the request.
        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.safe_zone_delete_confirm_title)
                .setMessage(getString(R.string.safe_zone_delete_confirm_message, theSafeZone.getName()))
                .setNegativeButton(R.string.dialog_cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.dialog_ok, (dialog, which) -> deleteSafeZone())
                .show();
    }

    public void handleQuickTipCancel() {
        containerQuickTip.setVisibility(View.GONE);
    }

    /**
     * Toggles satellite imagery; the choice is the same preference the main map uses.
     */
    public void onSatelliteClick() {
        // The preference changes first, so if the map is not ready yet, onMapReady reads the new
        // value.
        boolean isSatelliteEnabled = !preferencesManager.isSatelliteEnabled();
        preferencesManager.setSatelliteEnabled(isSatelliteEnabled);
        if (googleMap != null) {
            googleMap.setMapType(isSatelliteEnabled ? GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_NORMAL);
        }
        button_satellite_view.setSelected(isSatelliteEnabled);
    }

    private boolean isNewSafeZone() {
        // An id of 0 sets the new-zone title, hides Delete, and starts the zone and every watch
        // switch as on.
        return theSafeZone.getId() == 0;
    }

    private void updateRadiusLabel() {
        txtRadiusLabel.setText(getString(R.string.safe_zone_radius_label, radius));
    }

    private void onMapReady(GoogleMap map) {
        googleMap = map;
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setMapType(preferencesManager.isSatelliteEnabled() ? GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_NORMAL);
        // A tap moves the centre and keeps the current radius.
        googleMap.setOnMapClickListener(latLng -> {
            center = latLng;
            drawZone(true);
        });
        // Other zones are drawn first, then this zone, with the camera framing it.
        drawOtherSafeZones();
        drawZone(true);
    }

    private void drawOtherSafeZones() {
        if (googleMap == null || safeZones == null) {
            return;
        }
        for (SafeZoneV2 safeZone : safeZones) {
            // Skips this zone itself by id and any zone without a radius; for a new zone, any
            // other zone with id 0 is skipped too.
            if (safeZone.getId() == theSafeZone.getId() || safeZone.getRadius() == null) {
                continue;
            }
            try {
                googleMap.addCircle(new CircleOptions()
                        .center(new LatLng(safeZone.getLatitudeToDouble(), safeZone.getLongitudeToDouble()))
                        .radius(safeZone.getRadius())
                        .strokeWidth(2f)
                        .strokeColor(getColor(R.color.grey)));
            } catch (NullPointerException e) {
                // A zone whose coordinates cannot be read is left off the map, and the rest are
                // still drawn.
                Timber.e(e);
            }
        }
    }

    /**
     * Draws (or moves) this zone's circle and centre pin; moveCamera also frames the zone.
     */
    private void drawZone(boolean moveCamera) {
        // Both onMapReady and onGetDevices call this, so whichever of the map and the centre
        // arrives last does the first draw.
        if (googleMap == null || center == null) {
            return;
        }
        // The first call creates the circle and pin; later calls move them, so the map holds one
        // of each for this zone.
        if (zoneCircle == null) {
            zoneCircle = googleMap.addCircle(new CircleOptions()
                    .center(center)
                    .radius(radius)
                    .strokeWidth(4f)
                    .strokeColor(getColor(R.color.red)));
            zoneMarker = googleMap.addMarker(new MarkerOptions().position(center).anchor(0.5f, 0.5f));
        } else {
            zoneCircle.setCenter(center);
            zoneCircle.setRadius(radius);
            if (zoneMarker != null) {
                zoneMarker.setPosition(center);
            }
        }
        // Zoom examples: radius 1000 gives 16 - log2(4) = 14, the default 200 gives about 16.3,
        // and 100 gives about 17.3, so larger zones are shown from farther out.
        if (moveCamera) {
            // About 16 for 250 m, one level less each time the radius doubles.
            float zoom = (float) (16 - Math.log(radius / 250.0) / Math.log(2));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, zoom));
        }
    }

    private void onGetDevices(ArrayList<Device> devices) {
        availableDevices.clear();
        // Replaced wholesale on each load, so a watch removed since the last resume drops out of
        // the rows.
        availableDevices.addAll(devices);

        // A new zone starts where the first located watch is.
        if (center == null) {
            // Runs only while center is null, so a later resume does not move a centre already
            // chosen. A watch counts as located when either coordinate is non-zero, and the first
            // such watch in list order wins.
            for (Device device : devices) {
                if (device.getLatitude() != 0 || device.getLongitude() != 0) {
                    center = new LatLng(device.getLatitude(), device.getLongitude());
                    break;
                }
            }
            if (center == null) {
                center = DEFAULT_CENTER;
            }
            drawZone(true);
        }
        populateDevices();
    }

    private void populateDevices() {
        // Clearing first keeps repeated loads from stacking duplicate rows.
        linearLayoutSafeZone.removeAllViews();
        boolean hasGuestDevice = false;
        for (Device device : availableDevices) {
            View deviceRow = getLayoutInflater().inflate(R.layout.safe_zone_device, linearLayoutSafeZone, false);

            RoundedImageView devicePhoto = deviceRow.findViewById(R.id.device_photo);
            // One picture request per row; on error the cached picture is used if there is one,
            // otherwise the photo keeps the layout's image.
            compositeDisposable.add(imageService.getDevicePicture(device.id)
                    .subscribe(devicePhoto::setImageBitmap, throwable -> {
                        Bitmap bm = imageService.getCachedDevicePicture(device.id);
                        if (bm != null) {
                            devicePhoto.setImageBitmap(bm);
                        }
                    }));

            TextView firstName = deviceRow.findViewById(R.id.device_first_name);
            firstName.setText(device.getFirstName());

            SwitchCompat enabled = deviceRow.findViewById(R.id.device_active);
            // The tag is what copyFormValues looks the switch up by.
            enabled.setTag(device.getId());
            SafeZoneV2.SafeZoneSettings settings = findSettings(device.getId());
            // New zones start with every watch on; for a saved zone, a watch without an entry
            // shows as off.
            enabled.setChecked(isNewSafeZone() || (settings != null && settings.isEnable()));

            // Guest watches cannot be put in the parent's zones.
            if (device.isGuest()) {
                hasGuestDevice = true;
                deviceRow.setAlpha(0.60f);
                deviceRow.findViewById(R.id.device_guest).setVisibility(View.VISIBLE);
                // Guest rows are disabled and unchecked, and copyFormValues skips guest watches,
                // so their entries in the zone stay as they were.
                enabled.setEnabled(false);
                enabled.setChecked(false);
            }
            linearLayoutSafeZone.addView(deviceRow);
        }
        txtguest_info.setText(R.string.safe_zone_guest_devices_info);
        // The info line appears only when at least one guest row was built.
        txtguest_info.setVisibility(hasGuestDevice ? View.VISIBLE : View.GONE);
    }

    @Nullable
    private SafeZoneV2.SafeZoneSettings findSettings(int deviceId) {
        if (theSafeZone.getDevices() != null) {
            for (SafeZoneV2.SafeZoneSettings settings : theSafeZone.getDevices()) {
                // Settings hold the device id as a string, so the int id is compared in its
                // decimal form: 12 matches "12".
                if (String.valueOf(deviceId).equals(settings.getDeviceId())) {
                    return settings;
                }
            }
        }
        return null;
    }

    private void searchAddress(String query) {
        // A blank query does nothing and shows no message.
        if (query.trim().isEmpty()) {
            return;
        }
        hideKeyboard(autoCompleteAddress);
        callback.onSearchStart();
        viewProgressIndicator.setVisibility(View.VISIBLE);
        // The application context, not the activity, goes to the background geocoding.
        Context context = requireContext().getApplicationContext();
        // Geocoding runs on an io thread and results come back on the main thread, where the views
        // are touched.
        compositeDisposable.add(Observable.fromCallable(() -> GpsUtil.geodecode(context, query, MAX_ADDRESS_RESULTS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAddressesFound, throwable -> {
                    Timber.e(throwable, "Address search failed");
                    // A failed search is handled as zero results, which hides the progress and
                    // shows the not-found toast.
                    onAddressesFound(new ArrayList<>());
                }));
    }

    private void onAddressesFound(List<Address> addresses) {
        viewProgressIndicator.setVisibility(View.GONE);
        // The result can arrive after detach, when callback is null.
        if (callback != null) {
            callback.onSearchStop();
        }
        foundAddresses.clear();
        for (Address address : addresses) {
            // Results without coordinates cannot set a centre and are dropped.
            if (address.hasLatitude() && address.hasLongitude()) {
                foundAddresses.add(address);
            }
        }
        // Zero usable results give a toast, one is applied at once, and more open a dropdown; for
        // 3 results of which 2 have coordinates, 2 rows appear.
        if (foundAddresses.isEmpty()) {
            Toast.makeText(getActivity(), R.string.safe_zone_address_not_found, Toast.LENGTH_SHORT).show();
        } else if (foundAddresses.size() == 1) {
            onAddressSelected(foundAddresses.get(0));
        } else {
            List<String> lines = new ArrayList<>();
            for (Address address : foundAddresses) {
                lines.add(addressLine(address));
            }
            // No filtering: the list shows the search results as they are.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(requireContext(),
                    android.R.layout.simple_dropdown_item_1line, lines) {
                @NonNull
                @Override
                public android.widget.Filter getFilter() {
                    return new android.widget.Filter() {
                        @Override
                        protected FilterResults performFiltering(CharSequence constraint) {
                            FilterResults results = new FilterResults();
                            // Every constraint returns the full list, so text typed in the field
                            // never hides a result row.
                            results.values = lines;
                            results.count = lines.size();
                            return results;
                        }

                        @Override
                        protected void publishResults(CharSequence constraint, FilterResults results) {
                            notifyDataSetChanged();
                        }
                    };
                }
            };
            autoCompleteAddress.setAdapter(adapter);
            autoCompleteAddress.showDropDown();
        }
    }

    private void onAddressSelected(Address address) {
        center = new LatLng(address.getLatitude(), address.getLongitude());
        // Dropping the adapter first keeps the setText below from filtering against the old
        // results and reopening the list.
        autoCompleteAddress.setAdapter(null);
        autoCompleteAddress.setText(addressLine(address));
        autoCompleteAddress.dismissDropDown();
        drawZone(true);
    }

    private String addressLine(Address address) {
        // Uses the first address line when there is one, else the feature name; when both are
        // missing the result is null.
        String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
        return line != null ? line : address.getFeatureName();
    }

    private void handleSave() {
        // An invalid name or a save already running stops here, with no request sent.
        if (isSaving || !txtViewName.testValidity()) {
            return;
        }
        // The zone is filled before onSaveStart, so the host receives it with the form's values.
        copyFormValues();
        isSaving = true;
        // Re-preparing the menu disables the save item while isSaving is true.
        requireActivity().invalidateOptionsMenu();
        viewProgressIndicator.setVisibility(View.VISIBLE);
        callback.onSaveStart(theSafeZone);
        compositeDisposable.add(safeZoneServiceV2.saveSafeZone(theSafeZone)
                .subscribe(response -> {
                    if (response.isSuccessful()) {
                        viewProgressIndicator.setVisibility(View.GONE);
                        callback.onSaveComplete();
                    } else {
                        // A response that is not successful takes the same path as an error.
                        onSaveFailed();
                    }
                }, throwable -> onSaveFailed()));
    }

    private void onSaveFailed() {
        // Clearing isSaving and re-preparing the menu makes save available again; the null checks
        // cover a result that arrives after detach.
        isSaving = false;
        viewProgressIndicator.setVisibility(View.GONE);
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
        if (callback != null) {
            callback.onSaveFailure(theSafeZone);
        }
    }

    private void deleteSafeZone() {
        viewProgressIndicator.setVisibility(View.VISIBLE);
        // Both a failed response and an error report onDeleteFailure with this zone.
        compositeDisposable.add(safeZoneServiceV2.deleteSafeZone(theSafeZone.getId())
                .subscribe(response -> {
                    viewProgressIndicator.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        callback.onDeleteSuccess(theSafeZone);
                    } else {
                        callback.onDeleteFailure(theSafeZone);
                    }
                }, throwable -> {
                    viewProgressIndicator.setVisibility(View.GONE);
                    if (callback != null) {
                        callback.onDeleteFailure(theSafeZone);
                    }
                }));
    }

    /**
     * Copies the form onto the zone. Each listed watch gets an entry with its switch state; the
     * silent schedule of an existing entry is kept, and entries of watches not listed stay as
     * they were.
     */
    private void copyFormValues() {
        theSafeZone.setName(txtViewName.getText().toString().trim());
        theSafeZone.setEnabled(switchActive.isChecked());
        theSafeZone.setRadius((double) radius);
        // A centre that was never set falls back to the default point.
        LatLng zoneCenter = center != null ? center : DEFAULT_CENTER;
        // Coordinates are stored as decimal strings, for example 39.8097343 becomes "39.8097343".
        theSafeZone.setLatitude(String.valueOf(zoneCenter.latitude));
        theSafeZone.setLongitude(String.valueOf(zoneCenter.longitude));

        // The list starts as a copy holding the same entry objects, so findSettings returns an
        // entry already in it and setEnable updates it in place; only a watch with no entry adds a
        // new one.
        List<SafeZoneV2.SafeZoneSettings> devices = new ArrayList<>();
        if (theSafeZone.getDevices() != null) {
            devices.addAll(theSafeZone.getDevices());
        }
        for (Device device : availableDevices) {
            if (device.isGuest()) {
                continue;
            }
            // Finds the switch by the id tag set in populateDevices; with no row for the watch,
            // its entry is saved as off.
            SwitchCompat enabled = linearLayoutSafeZone.findViewWithTag(device.getId());
            SafeZoneV2.SafeZoneSettings settings = findSettings(device.getId());
            if (settings == null) {
                settings = new SafeZoneV2.SafeZoneSettings();
                settings.setDeviceId(String.valueOf(device.getId()));
                devices.add(settings);
            }
            settings.setEnable(enabled != null && enabled.isChecked());
        }
        theSafeZone.setDevices(devices);
    }

    /**
     * Host of the fragment: told when a search or a save starts and ends, and of each delete
     * result.
     */
    public interface Callback {
        void onSearchStart();

        void onSearchStop();

        /**
         * Receives the zone after copyFormValues has filled it.
         */
        void onSaveStart(SafeZoneV2 safeZone);

        void onSaveComplete();

        /**
         * Called for a response that is not successful or for an error, after isSaving is cleared.
         */
        void onSaveFailure(SafeZoneV2 safeZone);

        void onDeleteSuccess(SafeZoneV2 safeZone);

        void onDeleteFailure(SafeZoneV2 safeZone);
    }
}
