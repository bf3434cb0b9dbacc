/*
 * Sends four kinds of HTTP GET request. Each URL is built by filling a caller-supplied format
 * template with String.format, and the Accept header asks for an XML reply. Every method builds
 * its own OkHttpClient with 40-second timeouts and enqueues the call asynchronously. Results come
 * back through HttpResponseListener: onSuccess gets the body text on a 2xx status, and onFailed
 * gets a message otherwise. The listener runs on OkHttp's callback thread, not on the caller's
 * thread, so any UI work must be moved off it by the listener.
 */
package com.ralsato.framework.service;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

public class AttService {

    private static final String TAG = "AttService ";
    private Context context;

    @Inject
    public AttService(Context context) {
        this.context = context;
    }

    /**
     * A new client is built for each request, so calls do not share connection pools or threads.
     * Connect, write and read can each take up to 40 seconds before the call fails through
     * onFailure.
     */
    private OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(40, TimeUnit.SECONDS);
        builder.writeTimeout(40, TimeUnit.SECONDS);
        builder.readTimeout(40, TimeUnit.SECONDS);
        return builder.build();
    }
    public void getAuthToken(String urlTemplate, String clientCode, String appSource, String longAccessToken, String subscriptionInfo, final HttpResponseListener httpResponseListener){

        OkHttpClient okHttpClient = getOkHttpClient();
        // Format specifiers are filled in argument order. For example, a template
        // "%s/auth?src=%s&t=%s&sub=%s" with clientCode "c" and appSource "a" puts "c" first and
        // "a" second. A template with more than four specifiers throws
        // MissingFormatArgumentException before any request is sent; extra arguments are ignored.
        Request request = new Request.Builder().url(String.format(urlTemplate
                    , clientCode, appSource, longAccessToken, subscriptionInfo))
                    .header("Accept","application/xml").build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors, timeouts and cancellation arrive here. The listener receives the
                // exception's toString, which is its class name plus its message.
                Timber.tag(TAG).e(e.getMessage());
                httpResponseListener.onFailed(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The request URL and body carry tokens, so only the status code is logged
                Timber.tag(TAG).i(String.valueOf(response.code()));
                // A non-2xx response is closed here because its body is never read. The message
                // has no separator, so a 404 reports "call::Unexpected status code404".
                if (!response.isSuccessful()) {
                    response.close();
                    httpResponseListener.onFailed("call::Unexpected status code" + response.code());
                } else {
                    // string() reads the whole body into memory and closes the response.
                    String body = response.body().string();
                    httpResponseListener.onSuccess(body);
                }
            }
        });

    }

    /**
     * The ten strings fill the template in the order they are declared. Apart from that, it
     * follows the same request and callback path as getAuthToken.
     */
    public void CheckEligibility(String urlTemplate, String clientCode, String source, String localizedId, String supportedEncodings, String packageName, String version, String directToken, String riskInformation, String toolId, String additionalInfo, final HttpResponseListener httpResponseListener){

        OkHttpClient okHttpClient = getOkHttpClient();
        Request request = new Request.Builder().url(String.format(urlTemplate
                , clientCode, source, localizedId, supportedEncodings, packageName, version, directToken, riskInformation, toolId, additionalInfo))
                .header("Accept","application/xml").build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.tag(TAG).e(e.getMessage());
                httpResponseListener.onFailed(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Timber.tag(TAG).i(String.valueOf(response.code()));
                if (!response.isSuccessful()) {
                    response.close();
                    httpResponseListener.onFailed("call::Unexpected status code" + response.code());
                } else {
                    String body = response.body().string();
                    httpResponseListener.onSuccess(body);
                }
            }
        });

    }
    /**
     * Same arguments, template filling and callbacks as CheckEligibility; only the caller's
     * template tells the two apart.
     */
    public void manageSubScription(String urlTemplate, String clientCode, String source, String localizedId, String supportedEncodings, String packageName, String version, String directToken, String riskInformation, String toolId, String additionalInfo, final HttpResponseListener httpResponseListener){

        OkHttpClient okHttpClient = getOkHttpClient();
        Request request = new Request.Builder().url(String.format(urlTemplate
                , clientCode, source, localizedId, supportedEncodings, packageName, version, directToken, riskInformation, toolId, additionalInfo))
                .header("Accept","application/xml").build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.tag(TAG).e(e.getMessage());
                httpResponseListener.onFailed(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Timber.tag(TAG).i(String.valueOf(response.code()));
                if (!response.isSuccessful()) {
                    response.close();
                    httpResponseListener.onFailed("call::Unexpected status code" + response.code());
                } else {
                    String body = response.body().string();
                    httpResponseListener.onSuccess(body);
                }
            }
        });

    }

    /**
     * configParameters fills the fourth specifier and directToken the sixth, so a template written
     * for the declared parameter order would receive them swapped.
     */
    public void acquireConfiguration(String urlTemplate, String clientCode, String source, String localizedId, String directToken, String clientRevision, String configParameters, final HttpResponseListener httpResponseListener){

        OkHttpClient okHttpClient = getOkHttpClient();
        // The template expects the arguments in this order
        Request request = new Request.Builder().url(String.format(urlTemplate
                , clientCode, source, localizedId, configParameters, clientRevision, directToken))
                .header("Accept","application/xml").build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.tag(TAG).e(e.getMessage());
                httpResponseListener.onFailed(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Timber.tag(TAG).i(String.valueOf(response.code()));
                if (!response.isSuccessful()) {
                    response.close();
                    httpResponseListener.onFailed("call::Unexpected status code" + response.code());
                } else {
                    String body = response.body().string();
                    httpResponseListener.onSuccess(body);
                }
            }
        });

    }

    /**
     * Receives the outcome of a request: onSuccess gets the raw response body, and onFailed gets a
     * description of the exception or the status code.
     */
    public interface HttpResponseListener {
        void onSuccess(String response);
        void onFailed(String error);
    }
}
