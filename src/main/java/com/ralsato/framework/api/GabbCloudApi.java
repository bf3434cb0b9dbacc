/*
 * A single call that reads a GabbCloud record, sending api-key and Authorization headers and
 * naming the account and record as query parameters.
 */
package com.ralsato.framework.api;

import com.ralsato.framework.model.GabbCloud;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface GabbCloudApi {
    @GET("cloud")
    Observable<GabbCloud> getGabbCloud(@Header("api-key") String apiKey, @Header("Authorization") String token,
                                       @Query("accountId") String gabbId, @Query("id") String id);
}
