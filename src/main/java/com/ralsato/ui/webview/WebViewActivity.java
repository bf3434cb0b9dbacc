/*
 * Loads the URL passed in the starting intent into a WebView with JavaScript and DOM storage on,
 * and sends each navigation the page asks for to handleUrl. An ordinary link returns false and the
 * WebView goes on loading it. A URL with a phoneNumber query parameter instead becomes this
 * activity's result and closes the screen, so the caller gets it through onActivityResult.
 */
package com.ralsato.ui.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsato.R;
import com.ralsato.ui.BaseActivity;

import timber.log.Timber;

/** Shows the "app.webview.url" page; a page URL carrying phoneNumber (and imei) ends it with RESULT_OK and those extras. */
public class WebViewActivity extends BaseActivity {
    private static final String EXTRA_URL = "app.webview.url";
    private static final String EXTRA_PHONE_NUMBER = "phoneNumber";
    private static final String EXTRA_IMEI = "imei";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true cancels the navigation, so the answering URL is never loaded in
                // the page.
                return handleUrl(request.getUrl());
            }
        });

        String url = getIntent().getStringExtra(EXTRA_URL);
        Timber.i("WebViewActivity: loading %s", url);
        webView.loadUrl(url);
    }

    /**
     * True when the URL is the page's answer, which finishes this activity.
     */
    private boolean handleUrl(Uri uri) {
        // Opaque URIs such as mailto:x make getQueryParameter throw, so they are let through
        // first; a present but empty value, as in ?phoneNumber=, is not null and still counts as
        // the answer.
        if (!uri.isHierarchical() || uri.getQueryParameter(EXTRA_PHONE_NUMBER) == null) {
            return false;
        }
        Intent result = new Intent();
        result.putExtra(EXTRA_PHONE_NUMBER, uri.getQueryParameter(EXTRA_PHONE_NUMBER));
        if (uri.getQueryParameter(EXTRA_IMEI) != null) {
            result.putExtra(EXTRA_IMEI, uri.getQueryParameter(EXTRA_IMEI));
        }
        setResult(RESULT_OK, result);
        finish();
        return true;
    }
}
