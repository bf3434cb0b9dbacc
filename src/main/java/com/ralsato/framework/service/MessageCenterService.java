/*
 * Fetches, counts and deletes message-center events through EventApi and wraps each result in a
 * MessageCenterEvent carrying either a success response or one parsed from the error.
 * getNewEventsCount also records the unread count and the check time in AppPreferencesManager. It
 * starts its request at once by connecting a published stream and keeps an internal observer in
 * mServiceDisposables until the first result arrives. getNewEventsCountObservable returns the raw
 * API stream with no threading or error handling.
 */
package com.ralsato.framework.service;

import com.ralsato.framework.api.EventApi;
import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.model.messagecenter.EventCount;
import com.ralsato.framework.service.event.MessageCenterEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * Singleton, so mServiceDisposables lives as long as the component and holds one disposable per
 * getNewEventsCount call until that call's first event arrives.
 */
@Singleton
public class MessageCenterService {

    private static final String TAG = "com.ralsato.framework.service.MessageCenterService";

    private AppPreferencesManager preferencesManager;
    private EventApi eventApi;
    CompositeDisposable mServiceDisposables = new CompositeDisposable();

    @Inject
    public MessageCenterService(EventApi eventApi,
                                AppPreferencesManager preferencesManager) {
        this.preferencesManager = preferencesManager;
        this.eventApi = eventApi;
    }

    public Observable<MessageCenterEvent.DeleteAll> deleteAll() {
        // Any successful reply becomes a DeleteAll with the shared SUCCESS response, and the reply
        // body itself is not passed on.
        return eventApi.deleteAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> new MessageCenterEvent.DeleteAll(BaseResponse.Companion.getSUCCESS()))
                .onErrorReturn(response -> new MessageCenterEvent.DeleteAll(BaseResponse.Companion.tryParsingApiError(response)))
                .doOnError(throwable -> Timber.d(throwable));
    }

    public Observable<MessageCenterEvent.GetEvents> getNewEventsCount() {
        Timber.i("-> Check new events count");

        // publish turns the chain into a hot stream shared by the internal observer and the
        // caller, so one connect makes a single request for both.
        ConnectableObservable<MessageCenterEvent.GetEvents> connectableObservable = eventApi.getEventCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(eventCount -> {
                    // The count is stored only when the body and its data are present, but the
                    // check time below is stored for every successful reply. On a failed request
                    // this map step is skipped, so neither preference changes.
                    if (eventCount != null && eventCount.data != null) {
                        preferencesManager.setLastNotificationsCounter(eventCount.data.getCount());
                    }
                    preferencesManager.setLastTimeNotificationsChecking(System.currentTimeMillis());

                    // Reached only on success. A failed request instead yields, from
                    // onErrorReturn, a GetEvents with the parsed error and a null count.
                    return new MessageCenterEvent.GetEvents(BaseResponse.Companion.getSUCCESS(), eventCount);
                })
                .onErrorReturn(response -> new MessageCenterEvent.GetEvents(BaseResponse.Companion.tryParsingApiError(response), null))
                .doOnError(throwable -> Timber.d(throwable))
                .publish();

        // connect starts the request immediately rather than on the caller's subscribe. Because
        // the stream is hot, the caller sees the result only if it subscribes before that result
        // is delivered on the main thread.
        Disposable disposable = connectableObservable.connect();

        DisposableObserver<MessageCenterEvent.GetEvents> internalObserver = new DisposableObserver<MessageCenterEvent.GetEvents>() {
            @Override
            public void onNext(MessageCenterEvent.GetEvents events) {
                // Disposing the connection after the first item stops the upstream. Removing this
                // observer from mServiceDisposables keeps the composite from growing with each
                // call.
                disposable.dispose();
                mServiceDisposables.delete(this);
            }

            @Override
            public void onError(Throwable throwable) {
                disposable.dispose();
                mServiceDisposables.delete(this);
            }

            @Override
            public void onComplete() {
                mServiceDisposables.delete(this);
            }
        };
        mServiceDisposables.add(internalObserver);
        connectableObservable.subscribe(internalObserver);

        return connectableObservable;
    }

    public Observable<EventCount> getNewEventsCountObservable() {
        Timber.i("-> Check new events count observable");

        return eventApi.getEventCount();
    }

    public Observable<MessageCenterEvent.GetEventsLog> getEventsLog() {
        return eventApi.getEventsLog()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(eventLog -> new MessageCenterEvent.GetEventsLog(BaseResponse.Companion.getSUCCESS(), eventLog))
                .onErrorReturn(response -> new MessageCenterEvent.GetEventsLog(BaseResponse.Companion.tryParsingApiError(response), null))
                .doOnError(throwable -> Timber.d(throwable));
    }
}
