/*
 * Wraps the alarm calls of AlarmApi so that each one returns an Observable of an AlarmEvent.
 * Requests run on the io scheduler and results arrive on the Android main thread. A map step then
 * turns the raw reply into an event tagged with the BaseResponse success status. addAlarm and
 * getAlarmsAll turn a failure into an event that carries the parsed API error. getAlarms,
 * deleteAlarm and editAlarm log the failure and pass it on to the subscriber as an error.
 */
package com.ralsato.framework.service;

import com.ralsato.framework.api.AlarmApi;
import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.model.EditAlarm;
import com.ralsato.framework.service.event.AlarmEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import timber.log.Timber;

public class AlarmService {
    private AlarmApi alarmApi;

    @Inject
    public AlarmService(AlarmApi alarmApi) {
        this.alarmApi = alarmApi;
    }

    /**
     * Get all Alarms for the given user
     *
     * @return the observable
     */
    public Observable<AlarmEvent.GetAlarms> getAlarms() {
        // Emits one GetAlarms event that holds the list the API returns. A failed request is
        // logged and then ends the stream with the error rather than with an event.
        return alarmApi.getAlarms()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(list -> new AlarmEvent.GetAlarms(BaseResponse.Companion.getSUCCESS(), list))
                .doOnError(throwable -> Timber.d(throwable));

    }

    /**
     * Add Alarm for the given device Id
     *
     * @return the observable
     */
    public Observable<AlarmEvent.Add> addAlarm(final EditAlarm alarm) {
        // Both the success event and the error event carry the caller's alarm object, never data
        // from the server reply. onErrorReturn turns a failure into an Add event whose status
        // comes from tryParsingApiError, so subscribers see a normal emission either way.
        return alarmApi.createAlarm(alarm)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(canel -> new AlarmEvent.Add(BaseResponse.Companion.getSUCCESS(), alarm))
                .onErrorReturn(throwable -> new AlarmEvent.Add(BaseResponse.Companion.tryParsingApiError(throwable), alarm))
                .doOnError(throwable -> Timber.d(throwable));

    }

    /**
     * Delete Alarm for the given alarm Id
     *
     * @return the observable
     */
    public Observable<AlarmEvent.Delete> deleteAlarm(int alarmId) {

        return alarmApi.delete(alarmId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(responseBody -> new AlarmEvent.Delete(BaseResponse.Companion.getSUCCESS()))
                .doOnError(throwable -> Timber.d(throwable));

    }

    /**
     * Edit Alarm for the given alarm Id
     *
     * @return the observable
     */
    public Observable<AlarmEvent.Edit> editAlarm(EditAlarm alarm) {

        // The alarm's own id picks the record to edit, and the whole object is sent as the body.
        // Errors reach the subscriber.
        return alarmApi.editAlarm(alarm.getId(), alarm)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(canel -> new AlarmEvent.Edit(BaseResponse.Companion.getSUCCESS()))
                .doOnError(throwable -> Timber.d(throwable));

    }

    /**
     * Get all Alarms for the given user
     *
     * @return the observable
     */
    public Observable<AlarmEvent.GetAlarms> getAlarmsAll() {

        // Unlike getAlarms, a failure here yields a GetAlarms event with the parsed error status
        // and a null list. Subscribers must check the status before they read the list.
        return alarmApi.getAlarmsAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(list -> new AlarmEvent.GetAlarms(BaseResponse.Companion.getSUCCESS(), list))
                .onErrorReturn(throwable -> new AlarmEvent.GetAlarms(BaseResponse.Companion.tryParsingApiError(throwable), null))
                .doOnError(throwable -> Timber.d(throwable));

    }

}
