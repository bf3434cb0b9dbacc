/*
 * Declares the list, create, update and delete calls for safe zones; Retrofit turns each into an
 * Observable that sends its request when subscribed.
 */
package com.ralsato.framework.safezonev2;

import com.ralsato.framework.api.model.BaseResponse;

import java.util.List;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Retrofit endpoints for the account's safe zones.
 */
public interface SafeZoneApiV2 {
    @GET("v2/safezone")
    Observable<BaseResponse<List<SafeZoneV2>>> getSafeZoneList();

    @POST("v2/safezone")
    Observable<BaseResponse<SafeZoneV2>> createSafeZone(@Body SafeZoneV2 safeZone);

    /**
     * Update and delete name the zone by its id in the path.
     */
    @PUT("v2/safezone/{id}")
    Observable<BaseResponse<SafeZoneV2>> updateSafeZone(@Path("id") int id, @Body SafeZoneV2 safeZone);

    @DELETE("v2/safezone/{id}")
    Observable<BaseResponse<Void>> deleteSafeZone(@Path("id") int id);
}
