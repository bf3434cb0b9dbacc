/*
 * Asks the server, through CallApi, to set up a call between two devices. The request runs on the
 * io scheduler and the result is delivered on the Android main thread.
 */
package com.ralsato.framework.service;

import com.ralsato.framework.api.CallApi;
import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.api.model.CallInformation;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class CallService {

    public static final String CALL_ACCEPTED = "com.ralsato.pushnotifications.call.accepted";
    public static final String CALL_DECLINED = "com.ralsato.pushnotifications.call.declined";
    public static final String CALL_ENDED = "com.ralsato.pushnotifications.call.ended";

    private CallApi callApi;

    @Inject
    public CallService(CallApi callApi) {
        this.callApi = callApi;
    }


    /**
     * Call from device
     *
     * @return the observable
     */
    public Observable<BaseResponse<String>> requestCallFromDevice(int fromDeviceId, int toDeviceId) {

        // The reply is thrown away and replaced by the value of
        // BaseResponse.Companion.getSUCCESS(), so subscribers learn only that the request
        // succeeded. A failure is logged and then reaches the subscriber as an error.
        return callApi.requestCallFromDevice(new CallInformation(fromDeviceId, toDeviceId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(res -> BaseResponse.Companion.getSUCCESS())
                .doOnError(throwable -> Timber.d(throwable));

    }
}
