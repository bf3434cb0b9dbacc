/*
 * Declares one Retrofit endpoint that posts a location report. The interface-wide
 * @JvmSuppressWildcards keeps Java wildcards out of its method signatures.
 */
package com.ralsato.framework.api

import com.ralsato.framework.api.model.BaseResponse
import com.ralsato.framework.model.LocationUpdateBody

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

@JvmSuppressWildcards
interface LocationApi {
    @POST("v2/location")
    fun reportDeviceLocation(@Body body: LocationUpdateBody): Observable<BaseResponse<Void?>>
}
