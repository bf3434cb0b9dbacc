/*
 * Wraps the injected DeviceSettingsApi so that every call is subscribed on the RxJava io scheduler
 * and delivers its result on the Android main thread. The toggle methods build a sparse
 * DeviceSettingsV2 request holding only the changed fields. They change the caller's settings
 * object straight away, before anything subscribes, and emit that same object once the update call
 * emits. The getters cast the response data to the expected model. The watch-face and collection
 * calls turn errors into response objects instead of error signals.
 */
package com.ralsato.framework.settings

import com.ralsato.framework.api.model.BaseListResponse
import com.ralsato.framework.api.model.BaseResponse
import com.ralsato.framework.model.Device
import com.ralsato.framework.settings.model.DeviceDownloadableIds
import com.ralsato.framework.settings.model.DeviceDownloadables
import com.ralsato.framework.settings.model.DeviceSettingsV2
import com.ralsato.framework.settings.model.DeviceSettingsV3
import com.ralsato.framework.settings.model.DeviceSmsLog

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit

import javax.inject.Inject

/**
 * Keeps no state of its own, so every result depends only on the arguments and the API call.
 */
class DeviceSettingsService @Inject constructor(val deviceSettingsApi: DeviceSettingsApi) {

    /**
     * The request carries only lostModeEnabled. The map swaps the API response for the caller's
     * already-updated settings, so the subscriber gets back the object it passed in.
     */
    fun toggleLostMode(deviceId: Int, settings: DeviceSettingsV2, enabled: Boolean): Observable<DeviceSettingsV2> {
        val request = DeviceSettingsV2(lostModeEnabled = enabled)
        settings.lostModeEnabled = enabled
        return deviceSettingsApi.updateDeviceSettings(deviceId, request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            settings
        }
    }

    /**
     * The when picks the first matching branch, so the device-type branches run even when enabled
     * is false. Any other device type that is being disabled leaves activeTrackingEnd as it was.
     * Each end time is now plus a number of seconds: a Gabb or Wiko device sends 600 s at
     * frequency 30, so its end is now + 10 min. A Cosmo watch sends 900 s at frequency 60.
     */
    fun toggleActiveTracking(deviceId: Int, settings: DeviceSettingsV2, enabled: Boolean, deviceType: Int): Observable<DeviceSettingsV2> {

        val request = DeviceSettingsV2(activeTrackingEnabled = enabled)

        val now = Calendar.getInstance()

        when {
            Device.isGabbWatch(deviceType) || Device.isGabbWikoDevice(deviceType) -> {
                request.activeTrackingDuration = TimeUnit.MINUTES.toSeconds(10).toInt()
                request.activeTrackingFrequency = 30

                now.add(Calendar.SECOND, request.activeTrackingDuration!!)
                settings.activeTrackingEnd = now.time
            }
            Device.isCosmoWatch(deviceType) -> {
                request.activeTrackingFrequency = 60
                request.activeTrackingDuration = TimeUnit.MINUTES.toSeconds(15).toInt()
                now.add(Calendar.SECOND, request.activeTrackingDuration!!)
                settings.activeTrackingEnd = now.time
            }
            enabled  -> {
                //when tracking is enabled override previous devices settings if it's lesser than 1 minute
                if (settings.activeTrackingDuration == null || settings.activeTrackingDuration!! < TimeUnit.MINUTES.toSeconds(1)) {
                    // A stored duration of null or, for example, 45 s is replaced by 900 s, so
                    // tracking ends 15 minutes from now.
                    request.activeTrackingDuration = TimeUnit.MINUTES.toSeconds(15).toInt()
                    now.add(Calendar.SECOND, request.activeTrackingDuration!!)
                    settings.activeTrackingEnd = now.time
                } else {
                    // A stored duration of 60 s or more only sets the local end time. It is not
                    // copied into the request, so the server keeps its own value.
                    now.add(Calendar.SECOND, settings.activeTrackingDuration!!)
                    settings.activeTrackingEnd = now.time
                }
            }
        }

        // This is set after the branch so that the flag matches the request in every case,
        // including when no branch ran.
        settings.activeTrackingEnabled = enabled
        return deviceSettingsApi.updateDeviceSettings(deviceId, request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            settings
        }
    }

    /**
     * This overload matches the one above except in the Cosmo branch, where the hardware version
     * string chooses the tracking frequency.
     */
    fun toggleActiveTracking(deviceId: Int, settings: DeviceSettingsV2, enabled: Boolean, deviceType: Int, hwVersion: String): Observable<DeviceSettingsV2> {

        val request = DeviceSettingsV2(activeTrackingEnabled = enabled)

        val now = Calendar.getInstance()

        when {
            Device.isGabbWatch(deviceType) || Device.isGabbWikoDevice(deviceType) -> {
                request.activeTrackingDuration = TimeUnit.MINUTES.toSeconds(10).toInt()
                request.activeTrackingFrequency = 30

                now.add(Calendar.SECOND, request.activeTrackingDuration!!)
                settings.activeTrackingEnd = now.time
            }
            Device.isCosmoWatch(deviceType) -> {
                // A hwVersion with the "JT5_" prefix sends frequency 10, and any other version
                // sends 60. The 15-minute duration is the same for both.
                if(hwVersion.startsWith("JT5_")) {
                    request.activeTrackingFrequency = 10
                }else {
                    request.activeTrackingFrequency = 60
                }
                request.activeTrackingDuration = TimeUnit.MINUTES.toSeconds(15).toInt()
                now.add(Calendar.SECOND, request.activeTrackingDuration!!)
                settings.activeTrackingEnd = now.time
            }
            enabled  -> {
                //when tracking is enabled override previous devices settings if it's lesser than 1 minute
                if (settings.activeTrackingDuration == null || settings.activeTrackingDuration!! < TimeUnit.MINUTES.toSeconds(1)) {
                    request.activeTrackingDuration = TimeUnit.MINUTES.toSeconds(15).toInt()
                    now.add(Calendar.SECOND, request.activeTrackingDuration!!)
                    settings.activeTrackingEnd = now.time
                } else {
                    now.add(Calendar.SECOND, settings.activeTrackingDuration!!)
                    settings.activeTrackingEnd = now.time
                }
            }
        }

        settings.activeTrackingEnabled = enabled
        return deviceSettingsApi.updateDeviceSettings(deviceId, request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            settings
        }
    }

    /**
     * There is no device-type branching here. The duration is given in minutes and sent in
     * seconds, so a duration of 5 becomes 300 s and the end is now + 5 min. The end time is set
     * even when enabled is false.
     */
    fun toggleActiveBackgroundTracking(deviceId: Int, settings: DeviceSettingsV2, enabled: Boolean, duration: Long): Observable<DeviceSettingsV2> {
        val request = DeviceSettingsV2(activeTrackingEnabled = enabled)

        val now = Calendar.getInstance()
        request.activeTrackingDuration = TimeUnit.MINUTES.toSeconds(duration).toInt()
        now.add(Calendar.SECOND, request.activeTrackingDuration!!)
        settings.activeTrackingEnd = now.time

        settings.activeTrackingEnabled = enabled
        return deviceSettingsApi.updateDeviceSettings(deviceId, request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            settings
        }
    }

    /**
     * The nullable cast lets a response without data still emit, as a DeviceWithV2Settings that
     * holds a null settings value.
     */
    fun getDeviceSettings(device: Device): Single<DeviceWithV2Settings> {
        return deviceSettingsApi.getDeviceSettings(device.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { baseResponse ->
                DeviceWithV2Settings(
                    device,
                    baseResponse.data as DeviceSettingsV2?
                )
            }
    }

    /**
     * The cast here is non-null, so null data makes it throw inside map. The Single then signals
     * that as an error.
     */
    fun getDeviceSettings(id: Int): Single<DeviceSettingsV2> {
        return deviceSettingsApi.getDeviceSettings(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { baseResponse ->
                baseResponse.data as DeviceSettingsV2
            }
    }

    /**
     * Passes the call through with no mapping or error handling, so API errors reach the
     * subscriber as onError.
     */
    fun updateDeviceSettings(deviceId: Int, request: DeviceSettingsV2): Observable<BaseResponse<Void?>?> {
        return deviceSettingsApi.updateDeviceSettings(deviceId, request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same as the V2 update, but it sends a DeviceSettingsV3 body to the V3 endpoint.
     */
    fun updateDeviceSettingsV3(deviceId: Int, request: DeviceSettingsV3): Observable<BaseResponse<Void?>?> {
        return deviceSettingsApi.updateDeviceSettingsV3(deviceId, request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Null or differently typed data fails the cast, and the Single reports that as an error.
     */
    fun getDeviceSmsLogs(id: Int): Single<DeviceSmsLog> {
        return deviceSettingsApi.getDeviceSmsLogs(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { baseResponse ->
                baseResponse.data as DeviceSmsLog
            }
    }

    /**
     * onErrorReturn turns any failure into a BaseListResponse built by tryParsingApiError.
     * Subscribers therefore receive a normal onNext and must check the response itself to detect a
     * failure.
     */
    fun getDeviceWatchFaces(id: Int): Observable<BaseListResponse<DeviceDownloadables>> {
        return deviceSettingsApi.getDeviceWatchFaces(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { error: Throwable ->
                BaseListResponse.tryParsingApiError(error)
            }
    }

    /**
     * Uses the same error-to-response conversion as the watch-face listing.
     */
    fun getDeviceCollections(id: Int): Observable<BaseListResponse<DeviceDownloadables>> {
        return deviceSettingsApi
            .getDeviceCollections(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { error: Throwable ->
                BaseListResponse.tryParsingApiError(error)
            }
    }

    /**
     * The selected ids are wrapped in a DeviceDownloadableIds body. Errors become a BaseResponse
     * through its own tryParsingApiError rather than the list variant.
     */
    fun setDeviceWatchFaces(id: Int, selectedIds: ArrayList<Int>): Observable<BaseResponse<Void>> {
        return deviceSettingsApi
            .setDeviceWatchFaces(id, DeviceDownloadableIds(selectedIds))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { error: Throwable ->
                BaseResponse.tryParsingApiError(error)
            }
    }

    /**
     * Takes a string collection id rather than a device id. It returns the list response, with
     * errors converted the same way as the other downloadable calls.
     */
    fun unlockDownloadable(collectionId: String): Observable<BaseListResponse<DeviceDownloadables>> {
        return deviceSettingsApi
            .unlockDownloadableCollection(collectionId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { error: Throwable ->
                BaseListResponse.tryParsingApiError(error)
            }
    }
}
