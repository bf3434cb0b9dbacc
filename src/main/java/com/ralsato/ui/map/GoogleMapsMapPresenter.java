/*
 * Draws tracked devices, safe zones and the user's own position on a Google map, and moves the
 * camera between them. Each device id maps to one marker, one circle and the latest Device, and
 * every update, visibility change and camera move looks the device up there. Per-device settings,
 * the refreshing flags and the selected id are kept apart from those objects and are read whenever
 * a pin icon is rebuilt, so they must be set before the icon redraw they should affect. The
 * constructor wires the click listeners through initialize, and clear() removes every drawn object
 * but keeps settings, flags and selection.
 */
package com.ralsato.ui.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.location.Location;
import android.location.LocationManager;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralsato.R;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.safezonev2.SafeZoneV2;
import com.ralsato.framework.service.ImageService;
import com.ralsato.framework.settings.model.DeviceSettingsV2;
import com.ralsato.ui.map.infowindow.CustomInfoWindow;
import com.ralsato.util.FlavourUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.MapUtils;

import timber.log.Timber;

public class GoogleMapsMapPresenter implements MapPresenter {

    /**
     * Conversion factor from meters to feet, used for the inaccuracy threshold and for the radius
     * shown in the info window.
     */
    private static final float METERS_TO_FEET = 3.28084F;

    protected final Context theContext;
    protected final GoogleMap theMap;
    private final CustomInfoWindow infoWindow;
    private final ImageService imageService;

    /**
     * Latest settings per device id, filled by updateDeviceSettings and updateDeviceIcon; a
     * missing entry reads as null and then counts as not active tracking.
     */
    private final SparseArray<DeviceSettingsV2> deviceSettingList = new SparseArray<>();

    /**
     * Association between device id and the marker, circle and Device object shown for it
     */
    private final Map<Integer, MapDeviceInfo> theDeviceMap;
    private final MapPresenterCallback mCallback;
    private final float mDefaultZoom;
    private final float mDeviceZoom;
    /**
     * Per-device refresh flag read by loadIconFor to grey or tint a pin; a missing entry counts as
     * not refreshing.
     */
    public Map<Integer, Boolean> isRefreshingById = new HashMap<>();
    /**
     * Set in initialize and used by getUserPosition for last known fixes.
     */
    private LocationManager locationManager;
    /**
     * Custom user-position marker, used only when setShowUserLocation runs in Cosmo mode; null
     * while hidden.
     */
    private Marker mMyLocationMarker;
    /**
     * Remembered so that zoomToMarkers adds the user's position to the bounds only while it is
     * being shown.
     */
    private boolean showUserLocation;
    /**
     * Id of the currently selected device, whose pin is drawn in blue, or null if no device is selected.
     */
    private Integer mSelectedDeviceId = null;

    public GoogleMapsMapPresenter(Context theContext, GoogleMap map, ImageService imageService, CustomInfoWindow infoWindow, MapPresenterCallback callback) {
        this.theContext = theContext;
        this.theMap = map;
        this.imageService = imageService;
        this.infoWindow = infoWindow;
        this.mCallback = callback;
        this.theDeviceMap = new HashMap<>();
        // Both zoom levels come from integer resources and are widened to float; mDeviceZoom is
        // used for a single device, mDefaultZoom for nearby groups and the user position.
        this.mDefaultZoom = theContext.getResources().getInteger(R.integer.default_camera_zoom);
        this.mDeviceZoom = theContext.getResources().getInteger(R.integer.device_camera_zoom);
        // Runs last, after the map, the device map and the callback are assigned, because the
        // listeners it installs use all three.
        initialize();
    }

    @Override
    public void setShowUserLocation(boolean showUserLocation, boolean isCosmo) {
        this.showUserLocation = showUserLocation;

        // Outside Cosmo mode the map's built-in location layer shows the user; in Cosmo mode a
        // separate marker is drawn, updated and removed here instead.
        if (!isCosmo) {
            theMap.setMyLocationEnabled(showUserLocation);
        } else {
            LatLng userLocation = getUserPosition();
            // With no last known fix the marker is removed even while showing is requested, so a
            // later call with a fix recreates it.
            if (!showUserLocation || userLocation == null) {
                if (mMyLocationMarker != null) {
                    mMyLocationMarker.remove();
                    mMyLocationMarker = null;
                }
            }
            else {
                if (mMyLocationMarker == null) {

                    // A solid 48 by 48 square in the Cosmo blue is the image handed to
                    // DeviceMarker along with a white color and the user marker drawable.
                    Bitmap markerImage = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
                    markerImage.eraseColor(theContext.getColor(R.color.blue_cosmo2));

                    mMyLocationMarker = theMap.addMarker(new MarkerOptions()
                            .position(userLocation)
                            .icon(BitmapDescriptorFactory.fromBitmap(new DeviceMarker(theContext, markerImage, ContextCompat.getColor(theContext, R.color.white), R.drawable.ic_map_user_marker).getBitmap())));
                } else {
                    mMyLocationMarker.setPosition(userLocation);
                }
            }
        }

        // Applies in both modes, so the map never shows its own my-location button.
        theMap.getUiSettings().setMyLocationButtonEnabled(false);
    }

    /**
     * True when the accuracy radius exceeds 100 feet, i.e. about 30.5 meters; for example a radius
     * of 40 m gives 131.2 ft and counts as inaccurate, while 30 m gives 98.4 ft and does not.
     */
    private static boolean isLocationInaccurate(Device device) {
        double feet = METERS_TO_FEET * device.getRadius();

        return feet > 100;
    }

    @Override
    public void addOrUpdateDevice(Device device, Bitmap deviceBitmap, float zIndex, boolean shouldFocusOnDevice) {
        // Latitude and longitude both exactly 0 are treated as "no fix yet", so such a device gets
        // no marker until a real position arrives.
        if (device.getLatitude() == 0.0D && device.getLongitude() == 0.0D) {
            return; // Stop here if no GPS location has yet been received from the device.
        }

        // Falls back to the cached profile picture; loadIconFor needs a non-null bitmap, so if
        // neither exists creating the marker throws and is logged below.
        if (deviceBitmap == null && imageService != null) {
            deviceBitmap = imageService.getCachedDevicePicture(device.id);
        }

        MapDeviceInfo deviceInfo = theDeviceMap.get(device.id);
        // An existing device is moved in place, keeping its marker, icon and circle; the circle
        // radius follows the new accuracy.
        if (deviceInfo != null) {
            deviceInfo.marker.setPosition(new LatLng(device.getLatitude(), device.getLongitude()));
            deviceInfo.circle.setCenter(new LatLng(device.getLatitude(), device.getLongitude()));
            deviceInfo.circle.setRadius(device.getRadius());
            deviceInfo.device = device; // device position was updated, so update device reference
        } else {
           // If marker or circle creation fails nothing is stored, so the next call for this
           // device tries to create them again.
           try {
                Marker deviceMarker = createDeviceMarker(device, deviceBitmap, zIndex);
                // The circle gets the device radius only when the device is being focused;
                // otherwise it starts with radius 0.
                Circle deviceCircle = createDeviceCircle(device, shouldFocusOnDevice);

                theDeviceMap.put(device.id, new MapDeviceInfo(device, deviceMarker, deviceCircle));
            }
            catch (Exception e) {
                Timber.e(e);
            }
        }

        // animate to the device's new location
        if (shouldFocusOnDevice) {
            // zoomToDevice also selects the device and redraws every pin, so focusing changes the
            // icon colors too.
            zoomToDevice(device);
        }
    }

    @Override
    public void hideDevice(Device device) {
        // Hidden devices keep their entry; zoomToMarkers leaves out markers that are not visible
        // when it fits the camera.
        MapDeviceInfo deviceInfo = theDeviceMap.get(device.id);
        if (deviceInfo != null) {
            deviceInfo.circle.setVisible(false);
            deviceInfo.marker.setVisible(false);
        }
    }

    @Override
    public void showDevice(Device device) {
        MapDeviceInfo deviceInfo = theDeviceMap.get(device.id);
        if (deviceInfo != null) {
            deviceInfo.circle.setVisible(true);
            deviceInfo.marker.setVisible(true);
        }
    }

    /**
     * Only stores the settings; the pin is not redrawn until something calls loadIconFor for this
     * device.
     */
    @Override
    public void updateDeviceSettings(Device device, DeviceSettingsV2 settings) {
        deviceSettingList.put(device.id, settings);
    }

    @Override
    public void updateDeviceIcon(Device device, DeviceSettingsV2 settings) {
        MapDeviceInfo deviceInfo = theDeviceMap.get(device.id);
        // Settings are stored even if the device has no marker yet, so a marker created later uses
        // them.
        deviceSettingList.put(device.id, settings);
        if (deviceInfo != null) {
            try {
                Timber.i("updateDeviceIcon/loadIconFor");
                // Reads the cached picture directly; if it is missing the icon build throws and
                // the exception is printed, leaving the old icon in place.
                BitmapDescriptor icon = loadIconFor(device, settings, imageService.getCachedDevicePicture(device.getId()));
                deviceInfo.marker.setIcon(icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void updateDeviceLocation(Device device, double latitude, double longitude, double radius, float zIndex) {
        boolean isUpdated = false;
        if (device != null && device.getLatitude() == 0.0D && device.getLongitude() == 0.0D) {
            MapDeviceInfo deviceInfo = theDeviceMap.get(device.id);

            if (deviceInfo == null) {
                try {
                    // The circle is created with radius 0 here and then set to the passed radius
                    // below.
                    theDeviceMap.put(device.id, new MapDeviceInfo(device, createDeviceMarker(device, imageService != null ? imageService.getCachedDevicePicture(device.id) : null, zIndex), createDeviceCircle(device, false)));
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
            // Looked up again because the put above may have added the entry, or may have failed
            // and left none.
            deviceInfo = theDeviceMap.get(device.id);
            if (deviceInfo != null) {
                deviceInfo.marker.setPosition(new LatLng(latitude, longitude));
                deviceInfo.circle.setCenter(new LatLng(latitude, longitude));
                deviceInfo.circle.setRadius(radius);
                deviceInfo.device = device;

                isUpdated = true;

            }
        }

        if (device != null)
            Timber.i("Device " + device.getFirstName() +" location updated="+isUpdated);
    }

    @Override
    public void updateDeviceLocation(int deviceId, double latitude, double longitude) {
        MapDeviceInfo deviceInfo = null;
        boolean isUpdated = false;
        if (deviceId != -1) {
            deviceInfo = theDeviceMap.get(deviceId);

            if (deviceInfo != null) {
                deviceInfo.marker.setPosition(new LatLng(latitude, longitude));
                deviceInfo.circle.setCenter(new LatLng(latitude, longitude));

                isUpdated = true;

            }
        }
        Timber.i("Device " + deviceId +" location updated="+isUpdated);
    }

    @Override
    public void addSafeZone(SafeZoneV2 safeZone) {
        LatLng safeZoneLatLng;

        try {
            safeZoneLatLng = new LatLng(safeZone.getLatitudeToDouble(), safeZone.getLongitudeToDouble());
        } catch (NullPointerException e) {
            Timber.e(e);
            return;
        }

        CircleOptions circleOptions = new CircleOptions()
                .center(safeZoneLatLng)
                .strokeWidth(2.1311661E09F)
                .radius(safeZone.getRadius());
        circleOptions.strokeColor(theContext.getResources().getColor(R.color.red, null))
                .strokeWidth(4f)
                .strokePattern(Arrays.asList(new Dash(4f), new Gap(4f)));

        theMap.addCircle(circleOptions);

        // add pin icon on center of safe zone

        Bitmap bmp = BitmapFactory.decodeResource(theContext.getResources(), R.drawable.ic_zone_target);

        // Anchoring at 0.5, 0.5 centers the target image on the zone's center point rather than
        // placing its bottom edge there.
        theMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(safeZoneLatLng)
                .icon(BitmapDescriptorFactory.fromBitmap(bmp)));
    }

    @Override
    public void zoomToEveryone(boolean shouldIncludeUserPosition) {
        // deselect current device (will color all the pins as "normal")
        mSelectedDeviceId = null;
            for (Map.Entry<Integer, MapDeviceInfo> integerDeviceEntry : theDeviceMap.entrySet()) {
                Timber.i("zoomToEveryone/loadIconFor");
                // loadDefaultIcon ignores settings and refresh flags, so every pin goes to the
                // normal color and any grey or tint is dropped.
                BitmapDescriptor icon = loadDefaultIcon(imageService.getCachedDevicePicture(integerDeviceEntry.getKey()));
                integerDeviceEntry.getValue().marker.setIcon(icon);
            }

        if(FlavourUtil.isCosmoApp())
            theDeviceMap.forEach((key, value) -> value.marker.hideInfoWindow());

        if (MapUtils.isNotEmpty(theDeviceMap)) {

            try {
                // zoomToBounds catches its own failures, but building bounds with no visible
                // marker and no user position throws, which is logged here.
                zoomToMarkers(shouldIncludeUserPosition);
            }catch (Exception e){
                Timber.e(e);
            }
        } else if (getUserPosition() != null) {
            theMap.moveCamera(CameraUpdateFactory.newLatLngZoom(getUserPosition(), mDefaultZoom));
        } else {
            // Only the center is set; the zoom level stays whatever it was.
            theMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(39.8097343, -98.5556199)));
        }
    }


    private String getString(int stringText) {
        return theContext.getString(stringText);
    }


    @Override
    public void zoomToSafeZone(SafeZoneV2 safeZone) {

        // The full screen size in pixels is passed because newLatLngBounds with explicit
        // dimensions does not depend on the map view having been laid out.
        int w = theContext.getResources().getDisplayMetrics().widthPixels;
        int h = theContext.getResources().getDisplayMetrics().heightPixels;
        LatLngBounds innerBounds = centerInterest(safeZone.getRadius().floatValue(), new LatLng(safeZone.getLatitudeToDouble(), safeZone.getLongitudeToDouble()));
        // Padding is 28% of the screen width on each side; on a 1080 px wide screen that is 302
        // px, leaving the zone in the middle of the view.
        int padding = (int) (w * 0.28);

        theMap.animateCamera(CameraUpdateFactory.newLatLngBounds(innerBounds, w, h, padding));
    }

    /**
     * Calculates the point reached from a start point after travelling a distance on a heading.
     *
     * @param source  the start point
     * @param d       the distance in meters
     * @param heading the heading in degrees
     * @return the coordinates of the calculated point, or null if they cannot be computed
     */
    private LatLng getDestinationPoint(LatLng source, double d, double heading) {

        // Spherical destination formula with an earth radius of 6378135 m: d / radius is the
        // angular distance. Example: from latitude 0 heading 90 for 50 m, the angle is about
        // 7.84e-6 rad, so longitude grows by about 0.00045 degrees and latitude stays 0.
        double radius = 6378135;
        double bearing = Math.toRadians(heading);
        double lat1 = Math.toRadians(source.latitude);
        double lon1 = Math.toRadians(source.longitude);
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(d / radius) + Math.cos(lat1) * Math.sin(d / radius) * Math.cos(bearing));
        double lon2 = lon1 + Math.atan2(Math.sin(bearing) * Math.sin(d / radius) * Math.cos(lat1), Math.cos(d / radius) - Math.sin(lat1) * Math.sin(lat2));
        // Returns null instead of a point with NaN coordinates, which callers skip.
        if (Double.isNaN(lat2) || Double.isNaN(lon2)) {
            return null;
        }
        return new LatLng(Math.toDegrees(lat2), Math.toDegrees(lon2));
    }

    /**
     * Builds bounds from two points at the given distance from the location, at headings 90 and
     * 270, so the bounds span east to west and are centered on the location.
     */
    private LatLngBounds centerInterest(float radius, LatLng location) {
        LatLngBounds.Builder oBoundsBuilder = new LatLngBounds.Builder();
        float defaultRadio;
        // Radii under 50 m are raised to 50 m so tiny zones or accuracy circles do not zoom the
        // camera in too far; 20 m becomes 50 m, 120 m stays 120 m.
        if (radius < 50) {
            defaultRadio = 50;
        } else {
            defaultRadio = radius;
        }


        LatLng mLocationLatLng = new LatLng(location.latitude, location.longitude);

        LatLng pointNorth = getDestinationPoint(mLocationLatLng, defaultRadio, 90);
        if (pointNorth != null) {
            oBoundsBuilder.include(pointNorth);
        }


        LatLng pointSouth = getDestinationPoint(new LatLng(location.latitude, location.longitude), defaultRadio, 270);
        if (pointSouth != null) {
            oBoundsBuilder.include(pointSouth);
        }

        // LatLngBounds.Builder.build throws if neither point was included, and that exception
        // reaches the caller.
        return oBoundsBuilder.build();
    }

    @Override
    public void clear() {
        // Settings, refresh flags and the selected id are kept, so markers added after clearing
        // render with the old state.
        theDeviceMap.clear();
        theMap.clear();
        if (mMyLocationMarker != null) {
            mMyLocationMarker.remove();
            mMyLocationMarker = null;
        }
    }

    @Override
    public void turnOnSatellite() {
        theMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
    }

    @Override
    public void turnOffSatellite() {
        theMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }

    @Override
    public boolean isSatelliteEnabled() {
        return theMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE;
    }

    @Override
    public void centerToUSA() {
        // zoom to center of United States
        theMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(39.8097343, -98.5556199)));
    }

    @Override
    public void zoomToDevice(Device device) {
        // A null device or one still at 0,0 cannot be focused, so the camera falls back to showing
        // everyone.
        if(device != null && (device.getLatitude() != 0.0D || device.getLongitude() != 0.0D))
        {
            // Must be set before the loop because pinColorForDevice reads it and colors the
            // selected device's pin blue.
            mSelectedDeviceId = device.id;
            for (Map.Entry<Integer, MapDeviceInfo> integerMapDeviceInfoEntry : theDeviceMap.entrySet()) {
                boolean isCurrentDevice = integerMapDeviceInfoEntry.getKey().equals(device.id);
                if (isCurrentDevice) {
                    if (FlavourUtil.isGabbApp()) {
                        // In Gabb mode the camera simply centers on the marker at the device zoom
                        // level.
                        theMap.animateCamera(CameraUpdateFactory.newLatLngZoom(integerMapDeviceInfoEntry.getValue().marker.getPosition(), mDeviceZoom));
                    } else {
                        try {
                            // newLatLngBounds with padding only fails if the map view has not been
                            // laid out yet; the fallback gives explicit dimensions of screen width
                            // and half the screen height with 120 px padding.
                            theMap.animateCamera(CameraUpdateFactory.newLatLngBounds(centerInterest((float) device.getRadius(), integerMapDeviceInfoEntry.getValue().marker.getPosition()), 200));
                        } catch (Exception e) {
                            theMap.animateCamera(CameraUpdateFactory.newLatLngBounds(centerInterest((float) device.getRadius(), integerMapDeviceInfoEntry.getValue().marker.getPosition()), theContext.getResources().getDisplayMetrics().widthPixels, theContext.getResources().getDisplayMetrics().heightPixels / 2, 120));
                        }
                    }
                    setInfoWindowState(integerMapDeviceInfoEntry.getValue().marker, device);

                    // set marker on front
                    integerMapDeviceInfoEntry.getValue().marker.setZIndex(1F);
                } else {
                    // set marker on back
                    integerMapDeviceInfoEntry.getValue().marker.setZIndex(0F);
                }


                if (FlavourUtil.isCosmoApp()) {
                    // Only the selected device with an inaccurate location shows its info window and accuracy circle
                    if (isCurrentDevice && isLocationInaccurate(device)) {
                        integerMapDeviceInfoEntry.getValue().marker.showInfoWindow();
                        integerMapDeviceInfoEntry.getValue().circle.setRadius(device.getRadius());
                    } else {
                        integerMapDeviceInfoEntry.getValue().marker.hideInfoWindow();
                        integerMapDeviceInfoEntry.getValue().circle.setRadius(0);
                    }
                }

                Timber.i("zoomToDevice/loadIconFor");
                // Each pin is rebuilt with its stored Device and settings, so the previous
                // selection loses its blue color and the new one gains it.
                BitmapDescriptor icon = loadIconFor(integerMapDeviceInfoEntry.getValue().device, deviceSettingList.get(integerMapDeviceInfoEntry.getKey()), imageService.getCachedDevicePicture(integerMapDeviceInfoEntry.getKey()));
                integerMapDeviceInfoEntry.getValue().marker.setIcon(icon);
            }


        } else
            zoomToEveryone(false);
    }


    /**
     * Past or current times give an abbreviated relative span with no minimum resolution; a time
     * in the future, such as from clock skew, is shown as the "just now" string. The date must not
     * be null.
     */
    private CharSequence getRelativeTime(Date d) {

        Date now = new Date();
        if (d.getTime() <= now.getTime()) {

            return DateUtils.getRelativeTimeSpanString(d.getTime(), now.getTime(), 0, DateUtils.FORMAT_ABBREV_RELATIVE);
        } else {
            return getString(R.string.device_time_just_now);
        }
    }


    /**
     * Hands the device, its stored settings (possibly null) and the relative age of its GPS fix to
     * the custom info window, together with a callback bound to this device.
     */
    public void setInfoWindowState(Marker marker, Device device) {

        if (infoWindow == null) {

            Timber.e("Infowindow is missing ...");
            return;
        }
        // getGpsDate must return a non-null date because getRelativeTime calls getTime on it.
        infoWindow.createInfoWindow(marker, device, deviceSettingList.get(device.id), getRelativeTime(device.getGpsDate()), new InfoWindowCallback(theMap, theContext, device, mCallback));
    }

    /**
     * Create a new device marker using the profile picture of the device.
     */
    private Marker createDeviceMarker(Device device, Bitmap deviceBitmap, float zIndex) {

        Timber.i("createDeviceMarker/loadIconFor");
        BitmapDescriptor icon = loadIconFor(device, deviceSettingList.get(device.id), deviceBitmap);
        LatLng markerLatLng = new LatLng(device.getLatitude(), device.getLongitude());
        // Add marker to map.
        Marker marker = theMap.addMarker(new MarkerOptions().position(markerLatLng).icon(icon));
        // The tag "name:radius" is parsed by the Cosmo info window adapter in initialize; since
        // the radius is concatenated as a double, e.g. "name:45.0", it contains a dot the adapter
        // checks for.
        marker.setTag(device.getFirstName()+":"+device.getRadius());
        // The z index passed in sets the initial stacking; zoomToDevice later overwrites it with 1
        // or 0.
        marker.setZIndex(zIndex);
        if (FlavourUtil.isCosmoApp()) {
            marker.setInfoWindowAnchor(2.6f, 1.0f);
        }

        return marker;
    }

    private void initialize() {
        locationManager = (LocationManager) theContext.getSystemService(Context.LOCATION_SERVICE);
        // Devices are found by comparing the clicked marker with each stored marker, so clicks on
        // safe zone pins or the user marker find no device but still reach markerClicked.
        theMap.setOnMarkerClickListener(marker -> {
            Device device = null;
            for (Map.Entry<Integer, MapDeviceInfo> integerMapDeviceInfoEntry : theDeviceMap.entrySet()) {
                if (marker.equals(integerMapDeviceInfoEntry.getValue().marker)) {
                    device = integerMapDeviceInfoEntry.getValue().device;
                    break;
                }
            }
            // If a device was found, select it and show its info window
            if (device != null) {
                mCallback.deviceSelected(device);
                setInfoWindowState(marker, device);
                // In Cosmo mode the info window is left as created; in other modes it is collapsed
                // after being rebuilt.
                if (infoWindow != null && !FlavourUtil.isCosmoApp()) {
                    infoWindow.collapseInfoWindow();
                }

                marker.showInfoWindow();

            }

            try{
                mCallback.markerClicked();
            }catch (Exception e){
                Timber.e(e);
            }

            // Returning true consumes the click, so the map does not run its default camera move
            // and info window handling.
            return true;
        });

        theMap.setOnMapLongClickListener(latLng -> {
            // The map library's LatLng is converted to the app's own LatLng type before reaching
            // the callback.
            mCallback.longClick(new com.ralsato.framework.model.LatLng(latLng.latitude, latLng.longitude));
        });

        if (FlavourUtil.isCosmoApp()) {
            theMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    // The tag has the form "name:radius" (see createDeviceMarker)
                    if (marker.getTag()!=null && marker.getTag().toString().contains(":") && marker.getTag().toString().contains(".")) {
                        View view = LayoutInflater.from(theContext).inflate(R.layout.layout_inaccurate_infowindow, null);
                        TextView name = view.findViewById(R.id.name);
                        name.setText(marker.getTag().toString().split(":")[0]);

                        // Takes the whole meters before the decimal point and converts them to
                        // feet; for "name:45.0" this gives 45 m times 3.28084 = 147.6, rounded to
                        // 148. If parsing fails the meter digits are shown unchanged.
                        String number = marker.getTag().toString().split(":")[1].split("\\.")[0];
                        try {
                            number = String.valueOf(Math.round(Integer.parseInt(number) * METERS_TO_FEET));
                        } catch (Exception e) { }

                        TextView radius = view.findViewById(R.id.radius);
                        String text = String.format(getString(R.string.infowindow_approximate_location), number);
                        radius.setText(text);
                        return view;
                    } else
                        return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    // Returning null here leaves the contents to the default rendering whenever
                    // getInfoWindow also returned null.
                    return null;
                }
            });
        }
        if (FlavourUtil.isGabbApp()) {
            // Gabb mode starts on the same fixed point that centerToUSA uses.
            theMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(39.8097343, -98.5556199)));
        }
    }

    private Circle createDeviceCircle(Device device, boolean isUserPosition) {
        // True gives the accuracy circle the device radius; false gives radius 0 so it draws
        // nothing until zoomToDevice enlarges it in Cosmo mode.
        double circleRadius = isUserPosition ? device.getRadius() : 0D;
        CircleOptions circleOptions = new CircleOptions()
                .center(new LatLng(device.getLatitude(), device.getLongitude()))
                .radius(circleRadius)
                .fillColor(theContext.getResources().getColor(R.color.map_marker_color, null))
                .strokeWidth(0);
        // Cosmo mode adds a 5 px blue outline; elsewhere the stroke width stays 0 and only the
        // fill shows.
        if (FlavourUtil.isCosmoApp()) {
            circleOptions.strokeColor(Color.parseColor("#0A3C9B"))
                    .strokeWidth(5f);
        }

        return theMap.addCircle(circleOptions);
    }

    private LatLng getUserPosition() {
        Location userLocation = null;

        // Without fine location permission this returns null, which callers treat as "no user
        // position".
        if (ContextCompat.checkSelfPermission(theContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            userLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (userLocation == null) {
                // The GPS fix is preferred; the network fix is used only when GPS has none.
                userLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }

        return userLocation != null ? new LatLng(userLocation.getLatitude(), userLocation.getLongitude()) : null;
    }

    /**
     * Chooses a pin color by priority: active tracking first, then the selected device, then
     * shutdown, then emergency mode, and otherwise a normal color that depends on the app flavour
     * and, for some flavours, whether the device is a phone or a watch.
     */
    private int pinColorForDevice(Device device, DeviceSettingsV2 settings) {
        int pinColorRes;
        // Show pin as active-tracking icon
        if (settings != null && settings.isActiveTrackingEnabled()) {
            pinColorRes = R.color.active_tracking_start_color;
        } // Show pin as "selected" icon
        else if (mSelectedDeviceId != null && mSelectedDeviceId.equals(device.id)) {
            pinColorRes = R.color.blue_cosmo2;
        } else if (device.isShutdown()) {
            pinColorRes = R.color.pin_location_offline;
        } // Show pin as active-tracking icon
        else if (settings != null && settings.isActiveTrackingEnabled()) {
            pinColorRes = R.color.pin_location_turbomode;
        } else if (device.isEmergencyMode()) {
            pinColorRes = R.color.pin_location_emergencymode;
        } else {
            if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                if (Device.isCosmoPhone(device.getType())) {
                    pinColorRes = R.color.pin_location_normal_phone;
                } else {
                    pinColorRes = R.color.pin_location_normal_watch;
                }
            } else {
                pinColorRes = R.color.pin_location_normal;
            }
        }
        return ContextCompat.getColor(theContext, pinColorRes);
    }

    /**
     * Only visible markers go into the bounds, and the user's position is added only when
     * requested and currently shown.
     */
    private void zoomToMarkers(boolean shouldIncludeUserPosition) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (MapDeviceInfo mapDeviceInfo : theDeviceMap.values()) {
            if (mapDeviceInfo.marker.isVisible()) {
                builder.include(mapDeviceInfo.marker.getPosition());
            }
        }

        if (shouldIncludeUserPosition && showUserLocation && getUserPosition() != null) {
            builder.include(getUserPosition());
        }
        zoomToBounds(builder.build());
    }

    private void zoomToBounds(LatLngBounds bounds) {
        try {
            float[] distanceInMeters = new float[1];
            Location.distanceBetween(bounds.northeast.latitude, bounds.northeast.longitude, bounds.southwest.latitude, bounds.southwest.longitude, distanceInMeters);

            CameraUpdate cameraUpdate = null;

            // A zero diagonal means all included points coincide, e.g. a single marker, so the
            // camera centers on it at device zoom.
            if (distanceInMeters[0] == 0) {    // Only one marker
                cameraUpdate = CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), mDeviceZoom);
            } else if (distanceInMeters[0] < 1000) {   // Markers are nearby
                cameraUpdate = CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), mDefaultZoom);
            } else {
                // Wider spreads are fitted to the screen with 150 px padding.
                cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 150);
            }

            theMap.animateCamera(cameraUpdate);
        } catch (Exception e) {
            // Camera failures, such as bounds fitting before layout, are only logged.
            Timber.i("zoomToMarkers: %s", e.getMessage());
        }
    }

    /**
     * Builds a pin from the device picture, which must not be null: greyed when the device is shut
     * down or refreshing without active tracking, red-tinted when refreshing, on, and not active
     * tracking, then wrapped by DeviceMarker in the pin color.
     */
    private BitmapDescriptor loadIconFor(Device device, DeviceSettingsV2 settings, Bitmap markerImage) {
        int bubbleColor = pinColorForDevice(device, settings);

        // The image is not greyed out while the device is active tracking.
        if (device.isShutdown() || (Boolean.TRUE.equals(isRefreshingById.get(device.id)) && deviceSettingList.get(device.id) != null && !deviceSettingList.get(device.id).isActiveTrackingEnabled())) {
            //Make image black and white
            Bitmap bmpMonochrome = Bitmap.createBitmap(markerImage.getWidth(), markerImage.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmpMonochrome);
            ColorMatrix ma = new ColorMatrix();
            // Saturation 0 maps every pixel to grey while keeping its alpha.
            ma.setSaturation(0);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(ma));
            canvas.drawBitmap(markerImage, 0, 0, paint);
            markerImage = bmpMonochrome;
        }

        // Drawing into a fresh ARGB_8888 bitmap keeps the tint below from changing the cached or
        // greyed source bitmap.
        final Bitmap imageCopy = Bitmap.createBitmap(markerImage.getWidth(), markerImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(imageCopy);
        canvas.drawBitmap(markerImage, 0, 0, null);

        if (Boolean.TRUE.equals(isRefreshingById.get(device.id)) && !device.isShutdown() && deviceSettingList.get(device.id) != null && !deviceSettingList.get(device.id).isActiveTrackingEnabled()) {
            Paint red = new Paint();
            // SRC_ATOP tints only pixels that already have alpha, so transparent areas of the
            // picture stay transparent.
            red.setColorFilter(new PorterDuffColorFilter(theContext.getColor(R.color.refresh_location_icon_filter), PorterDuff.Mode.SRC_ATOP));
            canvas.drawBitmap(imageCopy, 0, 0, red);
        }
        return BitmapDescriptorFactory.fromBitmap(new DeviceMarker(theContext, imageCopy, bubbleColor).getBitmap());
    }

    /**
     * Returns a new desaturated bitmap of the same size; the input bitmap is not changed.
     */
    public Bitmap toGrayscale(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        Bitmap bmpMonochrome = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpMonochrome);
        ColorMatrix ma = new ColorMatrix();
        ma.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(ma));
        canvas.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpMonochrome;
    }

    @Override
    public void setRefreshing(int deviceId, boolean isRefreshing) {
        Timber.i("setRefreshing : %s", isRefreshing);
        isRefreshingById.put(deviceId, isRefreshing);
    }

    /**
     * Wraps the picture in the normal pin color regardless of device state or settings; the
     * picture must not be null.
     */
    private BitmapDescriptor loadDefaultIcon(Bitmap markerImage) {
        int bubbleColor = ContextCompat.getColor(theContext, R.color.pin_location_normal);

        Bitmap imageCopy = Bitmap.createBitmap(markerImage.getWidth(), markerImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(imageCopy);
        canvas.drawBitmap(markerImage, 0, 0, null);
        return BitmapDescriptorFactory.fromBitmap(new DeviceMarker(theContext, imageCopy, bubbleColor).getBitmap());
    }

    @Override
    public void resetDeviceIcon(Device device) {
        // The flag is cleared even when the device has no marker, so a later icon build shows no
        // refresh state.
        isRefreshingById.put(device.id, false);
        if (theDeviceMap != null && theDeviceMap.get(device.id) != null) {
            try {
                // A missing cached picture makes loadDefaultIcon throw, which is logged and leaves
                // the old icon.
                Objects.requireNonNull(theDeviceMap.get(device.id)).marker.setIcon(loadDefaultIcon(imageService.getCachedDevicePicture(device.id)));
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    @Override
    public Map<Integer, Boolean> getRefreshingList() {
        // The live map is returned, so changes made by the caller affect how icons are rendered
        // here.
        return isRefreshingById;
    }

    @Override
    public void stopTracking(Device device, DeviceSettingsV2 devSetting) {
        Timber.i("stopTracking : %s", device.id);
        isRefreshingById.put(device.id, false);
        devSetting.setActiveTrackingEnabled(false);
        updateDeviceIcon(device, devSetting);
    }

    public interface Callback {
        void openDirections();

        void openHelpDialog();

        void updateMarker(Marker marker, boolean isRefreshing);
    }

    /**
     * Per-device entry in the device map; marker and circle are fixed for the entry's lifetime,
     * while device is replaced on each position update.
     */
    public static class MapDeviceInfo {
        private final Marker marker;
        private final Circle circle;
        private Device device;

        public MapDeviceInfo(Device device, Marker marker, Circle circle) {
            this.device = device;
            this.marker = marker;
            this.circle = circle;
        }
    }
}
