/*
 * Turns coordinates into a short street address and city, and place names into addresses, using
 * the platform Geocoder. getAddressFromLocation asks for one result, through the callback API from
 * SDK 33 and the blocking call below that. Both paths end in onGeocode, which fills the caller's
 * DeviceAddress and passes it to the AddressResultListener. geodecode returns the matching
 * addresses directly.
 */
package com.ralsato.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class GpsUtil {

    public static void getAddressFromLocation(Context context, final DeviceAddress deviceAddress, double latitude, double longitude, final AddressResultListener listener) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        List<Address> addresses;
        try {
            // Below SDK 33 the lookup blocks the calling thread until the geocoder answers. An
            // IOException or IllegalArgumentException is only logged, and the listener is then not
            // called.
            if (Build.VERSION.SDK_INT >= 33) {
                geocoder.getFromLocation(latitude, longitude, 1, list -> onGeocode(deviceAddress, list, listener));
            } else {
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
                onGeocode(deviceAddress, addresses, listener);
            }
        } catch (IOException | IllegalArgumentException e) {
            Timber.e("Error when retrieving address from location: " + e.getMessage());
        }
    }

    private static void onGeocode(DeviceAddress deviceAddress, List<Address> addresses, AddressResultListener listener){
        // With no results the listener still receives the DeviceAddress as it was passed in.
        if (addresses != null && addresses.size() > 0) {
            String featureName = addresses.get(0).getFeatureName();
            String thoroughFare = addresses.get(0).getThoroughfare();
            String locality = addresses.get(0).getLocality();
            // Drops whichever of locality or thoroughfare repeats the feature name, ignoring case,
            // and the locality test is tried first. Example: feature "12" with thoroughfare "Main
            // St" gives address "12 Main St", while feature "Lyon" with locality "Lyon" gives an
            // empty city.
            if (!TextUtils.isEmpty(featureName) && !TextUtils.isEmpty(locality) && locality.compareToIgnoreCase(featureName) == 0) {
                locality = "";
            } else {
                if (!TextUtils.isEmpty(featureName) && !TextUtils.isEmpty(thoroughFare) && thoroughFare.compareToIgnoreCase(featureName) == 0) {
                    thoroughFare = "";
                }
            }
            if (!TextUtils.isEmpty(featureName) && !TextUtils.isEmpty(thoroughFare)) {
                deviceAddress.setAddress(featureName.concat(" ").concat(thoroughFare));
            } else {
                deviceAddress.setAddress(featureName);
            }
            deviceAddress.setCity(locality);

        }
        listener.onResult(deviceAddress);
    }

    /**
     * Returns an empty list when the lookup throws IOException; otherwise it returns whatever the
     * geocoder gives, up to maxResult entries.
     */
    public static List<Address> geodecode(Context context, String locationAddress, int maxResult) {
        Geocoder coder = new Geocoder(context);
        List<Address> address = new ArrayList<>();
        try {
            address = coder.getFromLocationName(locationAddress, maxResult);
        } catch (IOException e) {
            Timber.e(e);
        }
        return address;
    }


    public interface AddressResultListener {
        void onResult(DeviceAddress deviceAddress);
    }

    public static class DeviceAddress {
        private String mAddress;
        private String mCity;

        public DeviceAddress(){
            this("","");
        }
        public DeviceAddress(String mAddress, String mCity) {
            this.mAddress = mAddress;
            this.mCity = mCity;
        }

        public String getAddress() {
            return mAddress;
        }

        public void setAddress(String address) {
            this.mAddress = address;
        }

        public String getCity() {
            return mCity;
        }

        public void setCity(String city) {
            this.mCity = city;
        }
    }
}
