/*
 * Wraps OtaApi's change-log, start and check requests for one device and turns each reply into an
 * OtaEvent that also carries the Device. Requests run on the io scheduler and results are
 * delivered on the Android main thread. device.getId() is read when each method is called, so a
 * null device throws right away rather than through the stream.
 */
package com.ralsato.framework.service;

import com.ralsato.framework.api.OtaApi;
import com.ralsato.framework.model.Device;
import com.ralsato.framework.service.event.OtaEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class OtaService {

    private static final String TAG = "com.ralsato.framework.service.OtaService";

    private OtaApi otaApi;

    @Inject
    public OtaService(OtaApi otaApi) {
        this.otaApi = otaApi;
    }

    /**
     * A failed change-log request yields a GetChangeLog with a null log, and check behaves the
     * same way, so subscribers must null-check the payload.
     */
    public Observable<OtaEvent.GetChangeLog> getChanges(Device device) {
        return otaApi.getChangeLog(device.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(changeLog -> new OtaEvent.GetChangeLog(device, changeLog))
                .onErrorReturn(response -> new OtaEvent.GetChangeLog(device, null))
                .doOnError(throwable -> Timber.d(throwable));
    }

    public Observable<OtaEvent.Start> begin(Device device) {
        // There is no onErrorReturn, so a failed start reaches subscribers as onError. The reply
        // body is dropped and only the device is reported.
        return otaApi.startOta(device.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(body -> new OtaEvent.Start(device))
                .doOnError(throwable -> Timber.d(throwable));
    }

    public Observable<OtaEvent.Check> check(Device device) {
        return otaApi.checkOta(device.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(ota -> new OtaEvent.Check(device, ota))
                .onErrorReturn(response -> new OtaEvent.Check(device, null))
                .doOnError(throwable -> Timber.d(throwable));
    }
}
