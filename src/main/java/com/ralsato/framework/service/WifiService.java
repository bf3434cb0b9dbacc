/*
 * Exposes WifiApi's scan, connect, disconnect and forget endpoints for one device id as
 * observables. Each runs on the io scheduler and emits on the Android main thread. Every method
 * converts a failed call into a value with onErrorReturn, so subscribers receive a BaseResponse
 * describing the error rather than onError. Scanning takes two calls in order: startScan triggers
 * the scan, and getScanResult later reads the list for the same device id.
 */
package com.ralsato.framework.service;

import com.ralsato.framework.api.WifiApi;
import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.model.WifiParameters;
import com.ralsato.framework.service.event.WifiEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import timber.log.Timber;

public class WifiService {

    private WifiApi wifiApi;

    @Inject
    public WifiService(WifiApi theApi) {
        this.wifiApi = theApi;
    }

    /**
     * The reply body is dropped. The event carries SUCCESS or the parsed API error, together with
     * the deviceId that was passed in so that receivers can match it.
     */
    public Observable<WifiEvent.Scan> startScan(int deviceId) {
        return wifiApi.WifiScan(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> new WifiEvent.Scan(BaseResponse.Companion.getSUCCESS(), deviceId))
                .onErrorReturn(throwable -> new WifiEvent.Scan(BaseResponse.Companion.tryParsingApiError(throwable), deviceId))
                .doOnError(exception -> Timber.d(exception));

    }

    /**
     * On success the event carries the reply's data. On failure the list is null and the response
     * holds the parsed error, so check the response before reading the list.
     */
    public Observable<WifiEvent.ScanResult> getScanResult(int deviceId) {
        return wifiApi.getWifiList(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(baseResponse -> new WifiEvent.ScanResult(BaseResponse.Companion.getSUCCESS(), deviceId, baseResponse.getData()))
                .onErrorReturn(throwable -> new WifiEvent.ScanResult(BaseResponse.Companion.tryParsingApiError(throwable), deviceId, null))
                .doOnError(exception -> Timber.d(exception));
    }

    /**
     * On success the API's own BaseResponse passes through unchanged; only failures are rebuilt
     * from the throwable.
     */
    public Observable<BaseResponse<Void>> WifiConnect(int deviceId, WifiParameters wifiParameters) {
        return wifiApi.WifiConnect(deviceId, wifiParameters)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> BaseResponse.Companion.tryParsingApiError(throwable))
                .doOnError(exception -> Timber.d(exception));
    }

    /**
     * Same error handling as WifiConnect: the API reply passes through on success, and a failure
     * becomes a parsed BaseResponse.
     */
    public Observable<BaseResponse<Void>> WifiDisconnect(int deviceId, WifiParameters wifiParameters) {
        return wifiApi.WifiDisconnect(deviceId, wifiParameters)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> BaseResponse.Companion.tryParsingApiError(throwable))
                .doOnError(exception -> Timber.d(exception));
    }

    /**
     * Same error handling as WifiConnect, applied to the forget endpoint.
     */
    public Observable<BaseResponse<Void>> WifiForget(int deviceId, WifiParameters wifiParameters) {
        return wifiApi.WifiForget(deviceId, wifiParameters)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> BaseResponse.Companion.tryParsingApiError(throwable))
                .doOnError(exception -> Timber.d(exception));
    }
}
