/*
 * A single endpoint that asks the server to place a call between the two devices named in
 * CallInformation and returns the reply unparsed.
 */
package com.ralsato.framework.api;

import com.ralsato.framework.api.model.CallInformation;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CallApi {
    @POST("v2/call")
    Observable<ResponseBody> requestCallFromDevice(@Body CallInformation callInformation);
}
