/*
 * Event objects describing the outcomes of device requests. There are three kinds. FindWatch
 * extends Base, which carries a BaseResponse and logs non-success messages. GetStatusCardFailed,
 * GetFailed and UpdateFailed pass a FilipErrorList to ServiceFailureEvent. The remaining classes
 * are plain holders with public mutable fields for devices, settings, profiles, images, languages,
 * location history and log settings. The private constructor means DeviceEvent itself serves only
 * as a namespace for these nested classes.
 */
package com.ralsato.framework.service.event;

import android.graphics.Bitmap;

import com.ralsato.framework.api.error.FilipErrorList;
import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.model.ChildProfile;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.model.Language;
import com.ralsato.framework.model.LocationHistory;
import com.ralsato.framework.model.OtherDeviceSettings;
import com.ralsato.framework.model.SafeZone;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class DeviceEvent {

    public static class Base {
        public final BaseResponse response;

        public Base(BaseResponse baseResponse) {
            this.response = baseResponse;
            // Identity check against the shared SUCCESS instance; any other response is logged,
            // and a null response throws NullPointerException at getMessage().
            if (baseResponse != BaseResponse.Companion.getSUCCESS()) {
                Timber.e(baseResponse.getMessage());
            }
        }
    }

    /**
     * Hands the FilipErrorList to ServiceFailureEvent; GetFailed and UpdateFailed below are built
     * the same way.
     */
    public static final class GetStatusCardFailed extends ServiceFailureEvent {
        public GetStatusCardFailed(FilipErrorList theErrorList) {
            super(theErrorList);
        }
    }

    /**
     * The only Base subtype in this class; the response is its whole payload, and Base logs it
     * when it is not SUCCESS.
     */
    public static final class FindWatch extends DeviceEvent.Base {
        public FindWatch(BaseResponse response) {
            super(response);
        }
    }

    public static final class GetFailed extends ServiceFailureEvent {
        public GetFailed(FilipErrorList theErrorList) {
            super(theErrorList);
        }
    }

    public static final class GetImage {

        public int theDeviceId;
        public Bitmap theImage;

        public GetImage(int theDeviceId, Bitmap theImage) {
            this.theDeviceId = theDeviceId;
            this.theImage = theImage;
        }
    }

    public static final class All {

        public ArrayList<Device> theDevices;
        /**
         * Defaults to an immutable empty set, so readers get an empty collection rather than null
         * until the field is reassigned. Adding to it throws UnsupportedOperationException, so
         * callers must replace the field instead of adding to it.
         */
        public Collection<SafeZone> theSafeZones = Collections.emptySet();

        /**
         * Sets only the device list; theSafeZones keeps its empty default unless it is assigned
         * afterwards.
         */
        public All(ArrayList<Device> theDevices) {
            this.theDevices = theDevices;
        }

    }

    public static final class UpdateFailed extends ServiceFailureEvent {
        public UpdateFailed(FilipErrorList theErrorList) {
            super(theErrorList);
        }
    }

    public static final class GetLanguages {

        public List<Language> theLanguages;

        public GetLanguages(List<Language> theLanguages) {
            this.theLanguages = theLanguages;
        }
    }

    /**
     * Update, Get, PoweredOff and Reset all hold a single mutable Device, so a receiver can tell
     * them apart only by class.
     */
    public static final class Update {

        public Device theDevice;

        public Update(Device theDevice) {
            this.theDevice = theDevice;
        }
    }

    public static final class Get {

        public Device theDevice;

        public Get(Device theDevice) {
            this.theDevice = theDevice;
        }
    }

    public static final class PoweredOff {

        public Device theDevice;

        public PoweredOff(Device theDevice) {
            this.theDevice = theDevice;
        }
    }

    public static final class Reset {

        public Device theDevice;

        public Reset(Device theDevice) {
            this.theDevice = theDevice;
        }
    }

    /**
     * Pairs the device with its other settings; GetOtherSettings below has identical fields and
     * differs only in type.
     */
    public static final class OtherSettingsUpdated {

        public Device theDevice;
        public OtherDeviceSettings theOtherSettings;

        public OtherSettingsUpdated(Device theDevice, OtherDeviceSettings theOtherSettings) {
            this.theDevice = theDevice;
            this.theOtherSettings = theOtherSettings;
        }
    }

    public static final class GetOtherSettings {

        public Device theDevice;
        public OtherDeviceSettings theOtherSettings;

        public GetOtherSettings(Device theDevice, OtherDeviceSettings theOtherSettings) {
            this.theDevice = theDevice;
            this.theOtherSettings = theOtherSettings;
        }
    }

    /**
     * UpdateChildProfile and GetChildProfile share the same two fields and are distinguished by
     * class alone.
     */
    public static final class UpdateChildProfile {
        public Device theDevice;
        public ChildProfile theChildProfile;

        public UpdateChildProfile(Device theDevice, ChildProfile theChildProfile) {
            this.theDevice = theDevice;
            this.theChildProfile = theChildProfile;
        }
    }

    public static final class GetChildProfile {
        public Device theDevice;
        public ChildProfile theChildProfile;

        public GetChildProfile(Device theDevice, ChildProfile theChildProfile) {
            this.theDevice = theDevice;
            this.theChildProfile = theChildProfile;
        }
    }

    public static final class GetLocationHistory {
        public List<LocationHistory> theLocationHistoryCollection;

        public GetLocationHistory(List<LocationHistory> theLocationHistoryCollection) {
            this.theLocationHistoryCollection = theLocationHistoryCollection;
        }
    }

    /**
     * Log settings for several devices at once. duration and logLevel are boxed or reference
     * types, so either can be null.
     */
    public static final class LogsDuration {
        public ArrayList<Integer> deviceIds;
        public Integer duration;
        public String logLevel;

        /**
         * Leaves both duration and logLevel null.
         */
        public LogsDuration(ArrayList<Integer> deviceIds) {
            this.deviceIds = deviceIds;
            this.duration = null;
            this.logLevel = null;
        }

        /**
         * Always sets logLevel to DEBUG, whatever duration is given; a null duration is stored as
         * it is.
         */
        public LogsDuration(ArrayList<Integer> deviceIds, Integer duration) {
            this.deviceIds = deviceIds;
            this.duration = duration;
            this.logLevel = "DEBUG";
        }
    }

    /**
     * Private, so DeviceEvent cannot be instantiated from outside; the nested static classes are
     * constructed directly.
     */
    private DeviceEvent(){

    }
}
