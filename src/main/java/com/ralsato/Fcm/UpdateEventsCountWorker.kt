/*
 * Fetches the new-events count once, saves it and the time of this check in the app preferences,
 * and reports to WorkManager whether the fetch worked.
 */
package com.ralsato.Fcm

import android.content.Context

import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.ralsato.RalsaToApplication
import com.ralsato.framework.model.messagecenter.EventCount

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class UpdateEventsCountWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {
    /**
     * blockingFirst holds this worker thread until the first item arrives. A stream error, or
     * completion with no item, throws and ends in failure, which WorkManager does not retry.
     */
    override fun doWork(): Result = try {
        val result =
        RalsaToApplication.getServiceComponent().messageCenterService.newEventsCountObservable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .blockingFirst()

        if (result?.data != null) {
            RalsaToApplication.application.appPrefsManager.lastNotificationsCounter = result.data!!.count
        }

        // This is stored even when data was null, so a successful empty reply still counts as a
        // check; it is not stored when the fetch threw.
        RalsaToApplication.application.appPrefsManager.lastTimeNotificationsChecking = System.currentTimeMillis()

        Timber.d("UpdateEventsCountWork: Success")
        Result.success()
    } catch (throwable: Exception) {
        Timber.d("UpdateEventsCountWork: Failure")
        Result.failure()
    }
}
