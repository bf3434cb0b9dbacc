/*
 * Keeps a cached copy of the account's device list and wraps the device endpoints of DeviceApi as
 * RxJava streams. Each list fetch sorts devices by descending id and replaces deviceList or
 * deviceWithSettingsList. It stamps lastUpdated, which lets list calls within 60 seconds return
 * the cache instead. The settings-enriched list joins every device with its V2 settings and may
 * trigger a throttled location refresh whose timestamps persist through AppPreferencesManager; it
 * can also wait for each device picture. The remaining methods each make one API call on the io
 * scheduler and deliver on the Android main thread. They then log errors, unwrap the response
 * data, or turn errors into a parsed BaseResponse, and unregisterDevice also prunes the cache.
 */
package com.ralsato.framework.service;

import android.content.Context;
import android.text.TextUtils;

import com.ralsato.framework.api.DeviceApi;
import com.ralsato.framework.api.model.BaseListResponse;
import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.api.model.CallLogItem;
import com.ralsato.framework.api.model.DeviceIMEIRegisterRequest;
import com.ralsato.framework.api.model.DeviceIMEIRegisterResponse;
import com.ralsato.framework.api.model.DeviceMDNRegisterRequest;
import com.ralsato.framework.api.model.DeviceUnregisterRequest;
import com.ralsato.framework.api.model.EventBody;
import com.ralsato.framework.api.model.Id;
import com.ralsato.framework.api.model.InitPairingRequest;
import com.ralsato.framework.api.model.SendActivationCodeRequest;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.model.AppLimitUpdate;
import com.ralsato.framework.model.AppTimeLimit;
import com.ralsato.framework.model.AppTimeLimitsFullUpdate;
import com.ralsato.framework.model.AppTimeLimitsResponse;
import com.ralsato.framework.model.AppWhitelist;
import com.ralsato.framework.model.AppWhitelistUpdate;
import com.ralsato.framework.model.CategoryLimitUpdate;
import com.ralsato.framework.model.CategoryTimeLimit;
import com.ralsato.framework.model.ChildProfile;
import com.ralsato.framework.model.ChildProfileV2;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.model.DeviceMinuteUpdate;
import com.ralsato.framework.model.LocationHistory;
import com.ralsato.framework.model.WebsiteNameUpdate;
import com.ralsato.framework.model.WebsiteWhitelist;
import com.ralsato.framework.model.WebsiteWhitelistCreate;
import com.ralsato.framework.model.WebsiteWhitelistUpdate;
import com.ralsato.framework.service.event.DeviceEvent;
import com.ralsato.framework.settings.DeviceSettingsService;
import com.ralsato.framework.settings.DeviceWithV2Settings;
import com.ralsato.framework.settings.model.DeviceSettingsV2;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.Response;

import timber.log.Timber;

/**
 * Being a singleton, one instance and therefore one cache and one lastUpdated stamp are shared by
 * every caller that injects it.
 */
@Singleton
public class DeviceService {
    public final DeviceApi deviceApi;
    /**
     * Gains the internal subscription and connection of each getDeviceListObservable call that
     * goes to the network.
     */
    CompositeDisposable mServiceDisposables = new CompositeDisposable();
    /**
     * Replaced by a new list on each fetch rather than merged; removeDevice and clearListDevices
     * edit it in place, so only holders of the current reference see those edits.
     */
    private ArrayList<Device> deviceList = new ArrayList<>();
    /**
     * Set only in doOnSuccess of the settings pipeline, to a copy of the emitted list.
     */
    private ArrayList<DeviceWithV2Settings> deviceWithSettingsList = new ArrayList<>();
    /**
     * Epoch millis of the last fetch that returned at least one device; starting at 0 forces the
     * first call to fetch. It is shared by both list methods, so a fresh plain-list fetch also
     * makes the settings-list method serve its cached list for the next minute.
     */
    private long lastUpdated = 0;
    private final DeviceSettingsService deviceSettingsService;
    private final ImageService imageService;

    @Inject
    public DeviceService(DeviceApi deviceApi,
                         DeviceSettingsService deviceSettingsService,
                         ImageService imageService) {
        this.deviceApi = deviceApi;
        this.deviceSettingsService = deviceSettingsService;
        this.imageService = imageService;
    }

    /**
     * Same as the three-argument form with picture preloading turned off.
     */
    public Single<List<DeviceWithV2Settings>> getDeviceListWithSettingsObservable(Context context, boolean forceRefresh) {
        return getDeviceListWithSettingsObservable(context, forceRefresh, false);
    }

    /**
     * A cached response is emitted as the live list reference, not a copy, while a fetched one
     * emits a new list after all per-device steps finish.
     */
    public Single<List<DeviceWithV2Settings>> getDeviceListWithSettingsObservable(Context context, boolean forceRefresh, boolean downloadImages) {
        // Serve the cached list if it was refreshed within the last minute
        if (!forceRefresh && System.currentTimeMillis() - lastUpdated < 60000L)
            return Single.just(deviceWithSettingsList);
        // Loaded once per call and shared by every device's refresh step, so each successful
        // refresh updates and re-saves the same map.
        Map<Integer, Long> deviceLastRefreshUpdate = AppPreferencesManager.loadDeviceListManuelRefresh(context);
        // Each device is zipped with its settings, and a failed settings fetch yields a default
        // DeviceSettingsV2 so one device cannot fail the whole list. The result is then held until
        // backgroundLocationUpdate emits.
        Observable<DeviceWithV2Settings> observable = deviceApi.getDeviceListObservableV1()
                .flatMapIterable(res -> {
                    ArrayList<Device> list = res.getData().getDeviceList();
                    // Sorts in place by id, highest first: ids 2, 9, 4 become 9, 4, 2.
                    list.sort((o1, o2) -> o2.getId().compareTo(o1.getId()));
                    // Published before settings are fetched, so getDeviceList sees the new devices
                    // even if a later step fails.
                    deviceList = list;
                    // An empty result leaves lastUpdated unchanged, so an account with no devices
                    // is refetched on every call.
                    if (!list.isEmpty())
                        lastUpdated = System.currentTimeMillis();
                    return list;
                })
                .flatMap(device ->
                        Observable.zip(
                                Observable.just(device),
                                deviceSettingsService.getDeviceSettings(device.getId()).toObservable()
                                        .onErrorReturn(err -> new DeviceSettingsV2()),
                                DeviceWithV2Settings::new
                        )
                )
                .flatMap(deviceWithSettings ->
                        Observable.zip(
                                Observable.just(deviceWithSettings),
                                backgroundLocationUpdate(context, deviceLastRefreshUpdate, deviceWithSettings.getDevice()),
                                (sws, b) -> sws
                        )
                );
        // The picture result is discarded; zip only makes the device wait for the download. A
        // picture error fails the whole list, and a picture stream that completes without emitting
        // drops that device.
        if (downloadImages) {
            // Sorting again is needed because flatMap emits devices in the order their inner
            // requests finish, not in the order fetched.
            return observable.flatMap(deviceWithSetting -> Observable.zip(
                    Observable.just(deviceWithSetting),
                    imageService.getDevicePicture(deviceWithSetting.getDevice().id, false),
                    (deviceWithSettings, bitmap) -> deviceWithSettings
            ))
                    .sorted((o1, o2) -> o2.getDevice().id.compareTo(o1.getDevice().getId()))
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(res -> {
                        deviceWithSettingsList = new ArrayList<>(res);
                    });
        }

        return observable
                .sorted((o1, o2) -> o2.getDevice().id.compareTo(o1.getDevice().getId()))
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(res -> {
                    // Stored only on success, so an error keeps the previous cached list.
                    deviceWithSettingsList = new ArrayList<>(res);
                });
    }

    /**
     * Always yields a stream the list pipeline can zip with. It is true when no refresh is due,
     * and the request's isSuccessful result otherwise, with request errors mapped to false so they
     * never fail the list.
     */
    private Observable<Boolean> backgroundLocationUpdate(Context context, Map<Integer, Long> deviceLastRefreshUpdate, Device device) {
        if (isValidForBackgroundLocRefresh(device, deviceLastRefreshUpdate)) {
            return deviceApi.forceLocationUpdateV2(device.id)
                    .map(BaseResponse::isSuccessful)
                    .onErrorReturn(err -> false)
                    .doOnNext(res -> {
                        if (res) {
                            // The time is recorded only for a successful refresh, so a failed one
                            // is retried on the next list load.
                            deviceLastRefreshUpdate.put(device.getId(), System.currentTimeMillis());
                            // Writes the whole map back each time, including entries for other
                            // devices.
                            AppPreferencesManager.saveDeviceListManuelRefresh(context, deviceLastRefreshUpdate);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else
            return Observable.just(true);
    }

    /**
     * Returns the live cached list, not a copy.
     */
    public ArrayList<DeviceWithV2Settings> getDeviceListWithSettings() {
        return deviceWithSettingsList;
    }

    public ArrayList<Device> getDeviceList() {
        return deviceList;
    }

    /**
     * Clears both lists in place but keeps lastUpdated. Within a minute of the last fetch,
     * non-forced list calls therefore return the now-empty lists.
     */
    public void clearListDevices() {
        deviceList.clear();
        deviceWithSettingsList.clear();
    }

    /**
     * Removes at most the first matching entry from each list; the loop breaks right after remove,
     * so the captured size never indexes past the shortened list. An unknown id leaves both lists
     * unchanged.
     */
    public void removeDevice(int id) {
        for (int i = 0, size = deviceList.size(); i < size; i++) {
            if (deviceList.get(i).id == id) {
                deviceList.remove(i);
                break;
            }
        }
        for (int i = 0, size = deviceWithSettingsList.size(); i < size; i++) {
            if (deviceWithSettingsList.get(i).getDevice().id == id) {
                deviceWithSettingsList.remove(i);
                break;
            }
        }
    }

    /**
     * Fetches the full list again, bypassing and not updating the cache. It completes without
     * emitting when no device has the id.
     */
    public Observable<Device> getDevice(int deviceId) {
        return deviceApi.getDeviceListObservableV1()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::e)
                .flatMapIterable(res -> res.getData().getDeviceList())
                .filter(device -> device.getId() == deviceId);
    }

    /**
     * Searches only the cached list, so it returns "" until a fetch has filled it or when the id
     * is unknown.
     */
    public String getDeviceName(int childId) {
        for (Device device : deviceList) {
            if (device.id == childId) {
                return device.getFirstName();
            }
        }
        return "";
    }

    /**
     * Rebuilds a display name from the cached devices and compares it case-insensitively,
     * returning the first match's id or -1. First "Ana" with last "Lee" gives "Ana Lee"; first
     * "Ana" with last " " gives "Ana".
     */
    public int getDeviceId(String childName) {
        for (Device device : deviceList) {
            String firstAndLastName = "";
            if (!TextUtils.isEmpty(device.getFirstName()))
                firstAndLastName = firstAndLastName.concat(device.getFirstName());
            // A last name of a single space is treated as absent.
            if (!TextUtils.isEmpty(device.getLastName()) && device.getLastName().length() > 0 && !device.getLastName().equalsIgnoreCase(" ")) {
                // Adds the separator only after a non-empty first name, so a device with only last
                // name "Lee" matches "Lee", not " Lee".
                if (firstAndLastName.length() > 0)
                    firstAndLastName = firstAndLastName.concat(" ");
                firstAndLastName = firstAndLastName.concat(device.getLastName());
            }
            if (firstAndLastName.equalsIgnoreCase(childName))
                return device.getId();
        }
        return -1;
    }

    /**
     * Returns the cached list while it is under a minute old. Otherwise it starts a hot fetch that
     * updates the cache whether or not the caller subscribes.
     */
    public Observable<ArrayList<Device>> getDeviceListObservable(boolean forceRefresh) {
        if (!forceRefresh && System.currentTimeMillis() - lastUpdated < 60000L)
            return Observable.just(deviceList);
        // publish shares one request between the internal subscriber and the caller.
        ConnectableObservable<ArrayList<Device>> observable = deviceApi.getDeviceListObservableV1()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(res -> res.getData().getDeviceList())
                .doOnNext(deviceList -> {
                    // The lambda parameter shadows the field, so the field is reached through
                    // DeviceService.this.
                    DeviceService.this.deviceList = deviceList;
                    // Sorts the response's own list in place, highest id first.
                    DeviceService.this.deviceList.sort((o1, o2) -> o2.getId().compareTo(o1.getId()));
                    if (!DeviceService.this.deviceList.isEmpty())
                        lastUpdated = System.currentTimeMillis();
                })
                .doOnError(Timber::e)
                .publish();

        // connect starts the request before the method returns. A caller that subscribes after the
        // list has been emitted receives only the terminal event.
        Disposable d = observable.connect();
        // The internal subscriber ends the connection once the stream completes or errors. Both it
        // and its connection are tracked in mServiceDisposables.
        mServiceDisposables.add(observable.subscribe((arrayList) -> { }, (throwable) -> d.dispose(), d::dispose));
        return observable;
    }

    /**
     * Uses the cache rules of getDeviceListObservable with forceRefresh false, then keeps only
     * devices that are not guests.
     */
    public Single<List<Device>> getPrimaryDeviceListObservable() {
        return getDeviceListObservable(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapIterable(deviceList -> deviceList)
                .filter(device -> !device.isGuest())
                .toList();
    }

    public Observable<List<AppWhitelist>> getDeviceWhitelistObservable(int deviceId) {
        return deviceApi.getDeviceAppsWhitelist(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(BaseResponse::getData);
    }

    public Observable<BaseResponse<Void>> updateDeviceAppWhitelistObservable(int deviceId, String packageName, boolean whitelisted) {
        // The whitelist flag is sent as the string "true" or "false", not as a boolean.
        return deviceApi.updateDeviceAppWhitelist(deviceId, packageName, new AppWhitelistUpdate(whitelisted ? "true" : "false"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::e);
    }

    public Observable<List<WebsiteWhitelist>> getDeviceWhitelistWebsitesObservable(int deviceId) {
        return deviceApi.getDeviceWhitelistWebsites(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(BaseResponse::getData);
    }

    /**
     * The website id is a String here, unlike the int device id.
     */
    public Observable<BaseResponse<Void>> updateWhitelistWebsiteObservable(int deviceId, String id, boolean whitelisted) {
        return deviceApi.updateWhitelistWebsite(deviceId, id, new WebsiteWhitelistUpdate(whitelisted ? "true" : "false"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::e);
    }

    public Observable<BaseResponse<Void>> addWhitelistWebsiteObservable(int deviceId, String url, String name, boolean whitelisted) {
        // Creates a new website entry; the flag is again sent as "true" or "false".
        return deviceApi.addWhitelistWebsite(deviceId, new WebsiteWhitelistCreate(url, name, whitelisted ? "true" : "false"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::e);
    }

    public Observable<BaseResponse<Void>> updateWhitelistWebsiteNameObservable(int deviceId, String id, String name) {
        return deviceApi.updateWhitelistWebsiteName(deviceId, id, new WebsiteNameUpdate(name))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::e);
    }

    public Observable<BaseResponse<Void>> deleteWhitelistWebsiteObservable(int deviceId, String id) {
        return deviceApi.deleteWhitelistWebsite(deviceId, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::e);
    }

    /**
     * Unwraps the response to its data, so callers never see the BaseResponse wrapper.
     */
    public Observable<AppTimeLimitsResponse> getDeviceAppTimeLimitsObservable(int deviceId) {
        return deviceApi.getDeviceAppTimeLimits(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(BaseResponse::getData);
    }

    public Observable<BaseResponse<Void>> updateFullDeviceAppTimeLimitsObservable(
            int deviceId, int deviceUsageLimit, List<CategoryTimeLimit> categoryTimeLimits, List<AppTimeLimit> appTimeLimits
    ) {
        // Sends device, category and app limits together in one body. The three methods below each
        // send only one of these parts.
        return deviceApi.updateFullDeviceAppTimeLimits(deviceId, new AppTimeLimitsFullUpdate(deviceUsageLimit, categoryTimeLimits, appTimeLimits))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::e);
    }

    public Observable<BaseResponse<Void>> updateDeviceTimeLimitMinutesObservable(int deviceId, int deviceUsageLimit) {
        return deviceApi.updateDeviceTimeLimitMinutes(deviceId, new DeviceMinuteUpdate(deviceUsageLimit))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::e);
    }

    public Observable<BaseResponse<Void>> updateDeviceCategoryTimeLimitsObservable(int deviceId, List<CategoryTimeLimit> categoryTimeLimits) {
        return deviceApi.updateDeviceCategoryTimeLimits(deviceId, new CategoryLimitUpdate(categoryTimeLimits))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::e);
    }

    public Observable<BaseResponse<Void>> updateDeviceAppTimeLimitsObservable(int deviceId, List<AppTimeLimit> appTimeLimits) {
        return deviceApi.updateDeviceAppTimeLimits(deviceId, new AppLimitUpdate(appTimeLimits))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::e);
    }

    /**
     * The period bounds reach the API as a map keyed "from" and "to".
     */
    public Observable<List<LocationHistory>> getLocationHistoryForPeriod(int deviceId, long from, long to) {
        Map<String, Long> fromTo = new HashMap<>();
        fromTo.put("from", from);
        fromTo.put("to", to);
        return deviceApi.getLocationHistoryForPeriod(deviceId, fromTo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(BaseResponse::getData);
    }

    /**
     * Sorts the response data in place by CallLogItem's natural order; this runs before map, so
     * the emitted list is already sorted.
     */
    public Observable<List<CallLogItem>> getCallHistory(int deviceId) {
        return deviceApi.getCallLogs(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> Collections.sort(response.getData()))
                .map(BaseListResponse::getData);
    }

    /**
     * The response content is ignored; each response becomes a PoweredOff event carrying the
     * device passed in.
     */
    public Observable<DeviceEvent.PoweredOff> turnOff(Device device) {
        return deviceApi.shutdown(device.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> new DeviceEvent.PoweredOff(device));
    }

    /**
     * Any response counts as success; errors are logged and still reach the subscriber.
     */
    public Observable<Boolean> findMyWatch(int deviceId) {
        return deviceApi.findMyWatch(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::e)
                .map(responseBody -> true);
    }

    public Observable<BaseResponse<ChildProfile>> getChildProfile(int deviceId) {
        return deviceApi.getChildProfile(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::e);
    }

    public Observable<BaseResponse<Void>> updateChildProfile(int deviceId, ChildProfileV2 childProfileV2) {
        return deviceApi.updateChildProfile(deviceId, childProfileV2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::e);
    }

    public Observable<BaseResponse<Void>> sendActivationCode(SendActivationCodeRequest sendActivationCodeRequest) {
        // onErrorReturn turns a failed call into a BaseResponse built by tryParsingApiError, so
        // subscribers get a response instead of onError.
        return deviceApi.sendActivationCodeV2(sendActivationCodeRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(BaseResponse.Companion::tryParsingApiError);
    }

    public Observable<BaseResponse<Void>> sendActivationCodeWithImei(String imei) {
        return deviceApi.sendActivationCodeV2WithImei(imei)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(BaseResponse.Companion::tryParsingApiError);
    }

    public Observable<BaseResponse<Id>> registerTrackerWithImei(String imei, InitPairingRequest initPairingRequest) {
        // Since onErrorReturn comes first, doOnError only sees errors thrown while parsing the
        // failure.
        return deviceApi.registerTrackerWithImei(imei, initPairingRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(BaseResponse.Companion::tryParsingApiError)
                .doOnError(Timber::e);
    }

    public Observable<BaseResponse<Id>> registerDeviceWithMdn(DeviceMDNRegisterRequest deviceMdnRegisterRequest) {
        return deviceApi.registerDeviceWithMdn(deviceMdnRegisterRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(BaseResponse.Companion::tryParsingApiError)
                .doOnError(Timber::e);
    }

    public Observable<BaseResponse<DeviceIMEIRegisterResponse>> registerDeviceWithImei(DeviceIMEIRegisterRequest deviceImeiRegisterRequest) {
        return deviceApi.registerDeviceWithImei(deviceImeiRegisterRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(BaseResponse.Companion::tryParsingApiError)
                .doOnError(Timber::e);
    }

    public Observable<BaseResponse<Void>> unregisterDevice(int deviceId) {
        // Prunes the cache only when isSuccessful holds, which also covers error responses
        // produced by onErrorReturn.
        return deviceApi.unregisterDevice(new DeviceUnregisterRequest(deviceId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(BaseResponse.Companion::tryParsingApiError)
                .doOnError(Timber::e)
                .doOnNext(response -> {
                    if (response.isSuccessful()) removeDevice(deviceId);
                });
    }

    public Observable<BaseResponse<Void>> unregisterDevice(int deviceId, boolean removeDynamo) {
        // Same as the one-argument form, with removeDynamo passed on in the request.
        return deviceApi.unregisterDevice(new DeviceUnregisterRequest(deviceId, removeDynamo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(BaseResponse.Companion::tryParsingApiError)
                .doOnError(Timber::e)
                .doOnNext(response -> {
                    if (response.isSuccessful()) removeDevice(deviceId);
                });
    }

    public Observable<Response<Void>> startEmergency(int deviceId) {
        // Emits the raw Retrofit Response, so HTTP error statuses arrive as values and only
        // failures to get a response reach doOnError.
        return deviceApi.startEmergency(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::e);
    }

    public Observable<Response<Void>> stopEmergency(int deviceId) {
        return deviceApi.stopEmergency(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::e);
    }

    public Observable<BaseResponse<Void>> forceLocationUpdateV2(int deviceId) {
        // Unlike the list pipeline's refresh, errors are neither mapped nor logged, and no
        // timestamp is recorded.
        return deviceApi.forceLocationUpdateV2(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // Only Gabb devices get a background location refresh, at most once every 3 minutes
    private boolean isValidForBackgroundLocRefresh(Device device, Map<Integer, Long> refreshMap) {
        // Devices passing none of these four type checks never get a background refresh.
        if (device.isGabbWikoDevice() || device.isGabbWatch() || device.isGabbSmartphone() || device.isGabbWatch3Or4()) {
            if (refreshMap.containsKey(device.getId())) {
                // Strictly more than 180000 ms must have passed: a refresh 2 minutes ago (120000)
                // gives false, 4 minutes ago (240000) gives true, exactly 3 minutes gives false.
                return TimeUnit.MINUTES.toMillis(3) < (System.currentTimeMillis() - refreshMap.get(device.getId()));
            }
            // A device with no recorded refresh is refreshed right away.
            return true;
        }
        return false;
    }

    /**
     * Only schedules the call; errors reach the subscriber unlogged.
     */
    public Observable<BaseResponse<Void>> checkDeviceFw(int deviceId) {
        return deviceApi.checkDeviceFw(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Errors reach the subscriber unlogged.
     */
    public Observable<BaseResponse<Void>> startFwUpdate(int deviceId) {
        return deviceApi.startFwUpdate(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseResponse<Void>> sendEventToWatch(int deviceId, int eventId) {
        // Wraps the numeric event id in the request body.
        EventBody body = new EventBody(eventId);
        return deviceApi.sendEventToWatch(deviceId, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseResponse<Void>> sendDeviceLogs(ArrayList<Integer> deviceIds) {
        // Builds LogsDuration without a duration, while startDeviceLogs passes one.
        return deviceApi.sendDeviceLogs(new DeviceEvent.LogsDuration(deviceIds))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseResponse<Void>> startDeviceLogs(ArrayList<Integer> deviceIds, Integer duration) {
        // Same request type as sendDeviceLogs, carrying the duration the caller gives.
        return deviceApi.startDeviceLogs(new DeviceEvent.LogsDuration(deviceIds, duration))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
