/*
 * Lists, creates, deletes and edits a device's medications through MedicationApi, running each
 * request on the io scheduler and delivering its reply on the Android main thread. None of the
 * methods replaces errors, so a failed request is logged and then passed to subscribers as
 * onError.
 */
package com.ralsato.framework.service;

import com.ralsato.framework.api.MedicationApi;
import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.model.EditMedicationBody;
import com.ralsato.framework.model.Medication;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class MedicationService {
    private MedicationApi medicationApi;

    @Inject
    public MedicationService(MedicationApi medicationApi) {
        this.medicationApi = medicationApi;
    }


    /**
     * map unwraps the response, so subscribers get only the medication list and not the
     * BaseResponse status.
     */
    public Observable<List<Medication>> getMedications(int deviceId) {
        return medicationApi.getMedications(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(BaseResponse::getData)
                .doOnError(throwable -> Timber.d(throwable));
    }

    /**
     * Unlike delete and edit, this method passes no separate device id; only editMedicationBody is
     * sent.
     */
    public Observable<BaseResponse<Void>> addMedication(EditMedicationBody editMedicationBody) {
        return medicationApi.createMedication(editMedicationBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> Timber.d(throwable));
    }

    public Observable<BaseResponse<Void>> deleteMedication(int deviceId, int medicationId) {
        return medicationApi.deleteMedication(deviceId, medicationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> Timber.d(throwable));
    }

    /**
     * deviceId and medicationId select the entry, and editMedicationBody is sent as its new
     * content.
     */
    public Observable<BaseResponse<Void>> editMedication(int deviceId,int medicationId, EditMedicationBody editMedicationBody) {
        return medicationApi.editMedication(deviceId, medicationId, editMedicationBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> Timber.d(throwable));
    }
}
