/*
 * Sends a device location update through LocationApi, running the request on the io scheduler and
 * delivering the reply on the Android main thread.
 */
package com.ralsato.framework.service;

import com.ralsato.framework.api.LocationApi;
import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.model.LocationUpdateBody;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import timber.log.Timber;

public class LocationService {
    private final LocationApi locationApi;

    @Inject
    public LocationService(LocationApi locationApi) {
        this.locationApi = locationApi;
    }

    /**
     * There is no onErrorReturn, so a failed request is logged and then reaches subscribers as
     * onError.
     */
    public Observable<BaseResponse<Void>> reportDeviceLocation(LocationUpdateBody body) {
        return locationApi.reportDeviceLocation(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> Timber.d(throwable));
    }
}
