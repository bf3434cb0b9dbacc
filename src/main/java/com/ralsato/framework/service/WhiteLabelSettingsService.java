/*
 * Fetches white-label settings through SettingsApiV2 on the io scheduler and delivers them on the
 * main thread as one WhiteLabelSettingsEvent.Get.
 */
package com.ralsato.framework.service;

import com.ralsato.framework.api.SettingsApiV2;
import com.ralsato.framework.service.event.WhiteLabelSettingsEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import timber.log.Timber;

public class WhiteLabelSettingsService {
    private SettingsApiV2 settingsApiV2;

    @Inject
    public WhiteLabelSettingsService(SettingsApiV2 client) {
        this.settingsApiV2 = client;
    }

    public Observable<WhiteLabelSettingsEvent.Get> getWhiteLabelSettings() {
        return this.settingsApiV2.getWhiteLabelSettings()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(WhiteLabelSettingsEvent.Get::new)
                .doOnError((Throwable exception) -> Timber.d(exception))
                .onErrorReturn(e -> new WhiteLabelSettingsEvent.Get(null));
    }
}
