package com.ralsato.framework.safezonev2;

import com.ralsato.framework.api.model.BaseResponse;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Every Observable here runs its call on the io scheduler and delivers on the Android main thread;
 * errors reach the subscriber.
 */
public class SafeZoneServiceV2 {
    private SafeZoneApiV2 safeZoneApiV2;

    @Inject
    public SafeZoneServiceV2(SafeZoneApiV2 safeZoneApiV2) {
        this.safeZoneApiV2 = safeZoneApiV2;
    }

    public Observable<BaseResponse<List<SafeZoneV2>>> getSafeZoneList() {
        return safeZoneApiV2.getSafeZoneList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> Timber.d(throwable));
    }

    /**
     * A zone with id 0 is new and is created; any other id updates that zone.
     */
    public Observable<BaseResponse<SafeZoneV2>> saveSafeZone(SafeZoneV2 safeZone) {
        Observable<BaseResponse<SafeZoneV2>> request = safeZone.getId() == 0
                ? safeZoneApiV2.createSafeZone(safeZone)
                : safeZoneApiV2.updateSafeZone(safeZone.getId(), safeZone);
        return request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> Timber.d(throwable));
    }

    public Observable<BaseResponse<Void>> deleteSafeZone(int id) {
        return safeZoneApiV2.deleteSafeZone(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> Timber.d(throwable));
    }
}
