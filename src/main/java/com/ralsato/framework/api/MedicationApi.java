/*
 * Declares create, read, update and delete calls for a device's medications, all wrapped in
 * BaseResponse. Reads, deletes and edits put the device in the path, while createMedication
 * carries everything in its EditMedicationBody. editMedication sends the same body type.
 */
package com.ralsato.framework.api;

import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.model.EditMedicationBody;
import com.ralsato.framework.model.Medication;

import java.util.List;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface MedicationApi {
    @GET("v2/medication/{deviceId}")
    Observable<BaseResponse<List<Medication>>> getMedications(@Path("deviceId") int deviceId);

    @POST("v2/medication")
    Observable<BaseResponse<Void>> createMedication(@Body EditMedicationBody body);

    /**
     * Both ids go into the path; the medication id alone does not address a medication here.
     */
    @DELETE("v2/medication/{deviceId}/{medicationId}")
    Observable<BaseResponse<Void>> deleteMedication(@Path("deviceId") int deviceId, @Path("medicationId") int medicationId);

    @PUT("v2/medication/{deviceId}/{medicationId}")
    Observable<BaseResponse<Void>> editMedication(@Path("deviceId") int deviceId, @Path("medicationId") int medicationId,
                                                  @Body EditMedicationBody body);
}
