/*
 * A single call that reads the white-label settings, parsed directly into WhiteLabel with no
 * envelope.
 */
package com.ralsato.framework.api;

import com.ralsato.framework.model.WhiteLabel;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface SettingsApiV2 {
    @GET("v2/settings/whitelabel")
    Observable<WhiteLabel> getWhiteLabelSettings();
}
