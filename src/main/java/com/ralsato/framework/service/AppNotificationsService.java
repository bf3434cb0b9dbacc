/*
 * Fetches the app notifications for a token and turns them into a GetAppNotificationEvents event.
 * The request runs on the io scheduler. The map step comes after observeOn, though, so reading the
 * body into a string and Gson decoding it into AppNotifications both happen on the Android main
 * thread.
 */
package com.ralsato.framework.service;

import com.google.gson.Gson;
import com.ralsato.framework.api.AppNotificationApi;
import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.model.appNotification.AppNotifications;
import com.ralsato.framework.service.event.AppNotificationEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class AppNotificationsService {


    private AppPreferencesManager preferencesManager;
    private AppNotificationApi appNotificationApi;


    @Inject
    public AppNotificationsService(AppNotificationApi appNotificationApi, AppPreferencesManager preferencesManager) {

        this.preferencesManager = preferencesManager;
        this.appNotificationApi = appNotificationApi;
    }

    public Observable<AppNotificationEvent.GetAppNotificationEvents> getAppNotifications(String token) {

        return appNotificationApi.getAppNotifications(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(responseBody -> {
                    // Any failure goes to onErrorReturn, which emits an event with the parsed
                    // error status and null notifications instead of an error. This covers the
                    // network call, reading the body, and a Gson parse exception thrown here.
                    String str = responseBody.string();
                    Gson gson = new Gson();
                    AppNotifications  appNotifications = gson.fromJson(str, AppNotifications.class);
                    return new  AppNotificationEvent.GetAppNotificationEvents(BaseResponse.Companion.getSUCCESS(),  appNotifications);
                })
                .onErrorReturn(throwable -> new  AppNotificationEvent.GetAppNotificationEvents(BaseResponse.Companion.tryParsingApiError(throwable), null))
                .doOnError(throwable -> Timber.d(throwable));
    }

}
