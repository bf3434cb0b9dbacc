/*
 * Feeds OkHttp's logging interceptor output into Timber under the ApiClient tag. In release builds
 * it masks credential values; otherwise it passes every line through untouched.
 */
package com.ralsato.framework.api;

import okhttp3.logging.HttpLoggingInterceptor;

import timber.log.Timber;

public class AndroidLogger implements HttpLoggingInterceptor.Logger {
    private static String TAG = "ApiClient";

    private final boolean isReleaseBuild;

    public AndroidLogger(boolean isReleaseBuild) {
        this.isReleaseBuild = isReleaseBuild;
    }

    @Override
    public void log(String message) {

        // Branches are tried in order and only the first matching one rewrites the line. Each
        // regex replaces the JSON string value after its key, so {"password":"abc"} logs as
        // {"password":"*****"}.
        if (isReleaseBuild) {
            if (message.contains("password")) {
                Timber.tag(TAG).d(message.replaceAll("password\":\"([^\"]*)", "password\":\"*****"));
            } else if (message.contains("newPassword") || message.contains("oldPassword")){
                Timber.tag(TAG).d(message.replaceAll("newPassword\":\"([^\"]*)", "newPassword\":\"*****")
                        .replaceAll("oldPassword\":\"([^\"]*)", "oldPassword\":\"*****"));

            } else if (message.contains("Password")) {
                Timber.tag(TAG).d(message.replaceAll("Password\":\"([^\"]*)", "Password\":\"*****"));

            } else if (message.contains("Authorization: Bearer")) {
                // Any line containing the bearer header is replaced whole, so nothing after the
                // prefix reaches the log.
                Timber.tag(TAG).d("Authorization: Bearer *****");

            } else if(message.contains("accessToken") || message.contains("refreshToken")){
                Timber.tag(TAG).d(message.replaceAll("accessToken\":\"([^\"]*)", "accessToken\":\"*****")
                        .replaceAll("refreshToken\":\"([^\"]*)", "refreshToken\":\"*****"));
            }else {
                Timber.tag(TAG).d(message);
            }
        } else {
            Timber.tag(TAG).d(message);
        }
    }
}
