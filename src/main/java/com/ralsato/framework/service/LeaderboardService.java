/*
 * Wraps the server's leaderboard, step-goal, heart-rate, sleep-monitor and SpO2 requests as Rx
 * streams that run on the io scheduler and deliver on the Android main thread. Most methods turn a
 * failed request into a BaseResponse parsed from the error, so callers get the failure as an
 * ordinary item followed by completion rather than as onError. The three step-counter methods go
 * through the QA API and the rest go through the main leaderboard API.
 * getSleepMonitorDataWithSettings also calls DeviceSettingsService once per device and pairs each
 * device with its settings.
 */
package com.ralsato.framework.service;

import com.ralsato.framework.api.LeaderboardApi;
import com.ralsato.framework.api.QALeaderboardApi;
import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.model.DailyHeartRateAverage;
import com.ralsato.framework.model.DailyHeartRateResult;
import com.ralsato.framework.model.DailySleepMonitorResult;
import com.ralsato.framework.model.DailySpo2Result;
import com.ralsato.framework.model.HeartRateData;
import com.ralsato.framework.model.RestingHeartRateData;
import com.ralsato.framework.model.SleepMonitorDevice;
import com.ralsato.framework.model.SleepMonitorDeviceWithSettings;
import com.ralsato.framework.model.leaderboard.DateRange;
import com.ralsato.framework.model.leaderboard.DeviceReports;
import com.ralsato.framework.model.leaderboard.FullStepCounterDailyResponse;
import com.ralsato.framework.model.leaderboard.Goals;
import com.ralsato.framework.model.leaderboard.StepsCounterDaily;
import com.ralsato.framework.model.leaderboard.StepsCounterMonthly;
import com.ralsato.framework.settings.DeviceSettingsService;
import com.ralsato.framework.settings.model.DeviceSettingsV2;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class LeaderboardService {
    private static final String TAG = DeviceService.class.getName();

    /**
     * Serves every method except the three step-counter ones. It is public and not final, so code
     * outside this class can replace it after construction.
     */
    public LeaderboardApi leaderboardApi;

    /**
     * Serves only getStepsCounterDaily, getFullStepsCounterDaily and getStepsCounterMonthly.
     */
    public QALeaderboardApi qaLeaderboardApi;
    private final DeviceSettingsService deviceSettingsService;

    @Inject
    public LeaderboardService(LeaderboardApi leaderboardApi, QALeaderboardApi qaLeaderboardApi,
                              DeviceSettingsService deviceSettingsService) {
        this.leaderboardApi = leaderboardApi;
        this.qaLeaderboardApi = qaLeaderboardApi;
        this.deviceSettingsService = deviceSettingsService;
    }

    public Observable<BaseResponse<StepsCounterDaily>> getStepsCounterDaily(int deviceId, DateRange dateRange) {
        // onErrorReturn ends the stream with a response built by tryParsingApiError instead of an
        // error, so subscribers must inspect the BaseResponse to tell success from failure. The
        // later methods that use the same chain behave the same way.
        return qaLeaderboardApi.getStepsCounterDaily(deviceId, dateRange)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(BaseResponse.Companion::tryParsingApiError)
                .doOnError(throwable -> Timber.d(throwable));
    }

    /**
     * Works like getStepsCounterDaily, but also passes leaderboardName to the QA API and returns
     * the full daily response type.
     */
    public Observable<BaseResponse<FullStepCounterDailyResponse>> getFullStepsCounterDaily(String leaderboardName, int deviceId, DateRange dateRange) {
        return qaLeaderboardApi.getFullStepsCounterDaily(leaderboardName, deviceId, dateRange)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(BaseResponse.Companion::tryParsingApiError)
                .doOnError(throwable -> Timber.d(throwable));
    }

    /**
     * Monthly totals are requested by leaderboard name and device only, and no DateRange is sent.
     */
    public Observable<BaseResponse<StepsCounterMonthly>> getStepsCounterMonthly(String leaderboardName, int deviceId) {
        return qaLeaderboardApi.getStepsCounterMonthly(leaderboardName, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(BaseResponse.Companion::tryParsingApiError)
                .doOnError(throwable -> Timber.d(throwable));
    }

    public Observable<BaseResponse<DeviceReports>> fetchLeaderboardData() {
        return leaderboardApi.fetchLeaderboardData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(BaseResponse.Companion::tryParsingApiError)
                .doOnError(throwable -> Timber.d(throwable));
    }

    /**
     * The response carries no data, so subscribers learn only whether the sync request succeeded
     * or what the parsed error was.
     */
    public Observable<BaseResponse<Void>> initiateDataSync(int deviceId) {
        return leaderboardApi.initiateDataSync(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(BaseResponse.Companion::tryParsingApiError)
                .doOnError(throwable -> Timber.d(throwable));
    }

    /**
     * Differs from the other methods in two ways. The error is logged before onErrorReturn
     * replaces it. Then map unwraps the response, so subscribers receive only the goal list from
     * getData and never see the BaseResponse status or error details.
     */
    public Observable<List<Goals>> getGoals(int deviceId) {
        return leaderboardApi.getStepGoals(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> Timber.d(throwable))
                .onErrorReturn(BaseResponse.Companion::tryParsingApiError)
                .map(BaseResponse::getData);
    }

    /**
     * Sends body as the new goal for deviceId. The reply carries no data, only the success or
     * parsed-error status.
     */
    public Observable<BaseResponse<Void>> updateGoals(int deviceId, Goals body) {
        return leaderboardApi.updateStepGoal(deviceId, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(BaseResponse.Companion::tryParsingApiError)
                .doOnError(throwable -> Timber.d(throwable));
    }

    /**
     * Takes no device or date range, and the API is called with no arguments.
     */
    public Observable<BaseResponse<HeartRateData>> getHeartRates() {
        return leaderboardApi.getHeartRates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(BaseResponse.Companion::tryParsingApiError)
                .doOnError(throwable -> Timber.d(throwable));
    }

    /**
     * This method and the heart-rate and sleep queries below it pass deviceId and dateRange to the
     * API unchanged. They share the error-to-response handling described at getStepsCounterDaily.
     */
    public Observable<BaseResponse<DailyHeartRateResult>> getDailyHeartRatesByDevice(int deviceId, DateRange dateRange) {
        return leaderboardApi.getDailyHeartRatesByDevice(deviceId, dateRange)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(BaseResponse.Companion::tryParsingApiError)
                .doOnError(throwable -> Timber.d(throwable));
    }

    public Observable<BaseResponse<List<DailyHeartRateAverage>>> getDailyHeartRatesAverageByDevice(int deviceId, DateRange dateRange) {
        return leaderboardApi.getDailyHeartRatesAverageByDevice(deviceId, dateRange)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(BaseResponse.Companion::tryParsingApiError)
                .doOnError(throwable -> Timber.d(throwable));
    }

    public Observable<BaseResponse<List<RestingHeartRateData>>> getRestingDailyHeartRatesByDevice(int deviceId, DateRange dateRange) {
        return leaderboardApi.getDailyRestingHeartRatesByDevice(deviceId, dateRange)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(BaseResponse.Companion::tryParsingApiError)
                .doOnError(throwable -> Timber.d(throwable));
    }

    public Observable<BaseResponse<DailySleepMonitorResult>> getDailySleepMonitorByDevice(int deviceId, DateRange dateRange) {
        return leaderboardApi.getDailySleepMonitorByDevice(deviceId, dateRange)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(BaseResponse.Companion::tryParsingApiError)
                .doOnError(throwable -> Timber.d(throwable));
    }

    /**
     * Yields one SleepMonitorDeviceWithSettings per device returned by getSleepMonitor, gathered
     * by toList into a single list delivered on the main thread.
     */
    public Single<List<SleepMonitorDeviceWithSettings>> getSleepMonitorDataWithSettings() {
        Observable<SleepMonitorDevice> devicesObservable = leaderboardApi.getSleepMonitor()
                .flatMapIterable(response -> {
                    // A failed response, or a successful one with null data, contributes no
                    // devices, so the final list is empty rather than an error.
                    if (response.isSuccessful() && response.getData() != null) {
                        return response.getData().getDevices();
                    }
                    return new ArrayList<>();
                });

        // devicesObservable is subscribed twice: once here and once directly by the zip below.
        // Settings are fetched one device at a time with blockingGet, on the io thread set by
        // subscribeOn below. If one fetch fails, a default DeviceSettingsV2 takes its place and
        // the remaining devices are still fetched. With three devices and a failure on the
        // second, the list holds three entries, the second with default settings.
        Observable<DeviceSettingsV2> settingsObservable = devicesObservable
                .map(deviceListItem -> deviceSettingsService.getDeviceSettings(deviceListItem.getId())
                        .onErrorReturn(throwable -> new DeviceSettingsV2())
                        .blockingGet())
                .onErrorReturn(throwable -> new DeviceSettingsV2());

        // zip pairs items by position: the first device with the first settings, and so on. Only
        // settingsObservable has a fallback, so an error from getSleepMonitor itself ends the
        // Single with that error.
        return Observable.zip(devicesObservable, settingsObservable, SleepMonitorDeviceWithSettings::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toList();
    }

    /**
     * SpO2 readings for deviceId over dateRange, with the same error handling as the other daily
     * queries.
     */
    public Observable<BaseResponse<DailySpo2Result>> getDailySpo2ByDevice(int deviceId, DateRange dateRange) {
        return leaderboardApi.getDailySpo2ByDevice(deviceId, dateRange)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(BaseResponse.Companion::tryParsingApiError)
                .doOnError(throwable -> Timber.d(throwable));
    }
}
