/*
 * Shows a remote page in a WebView, loaded from a URL passed in the launching intent, and hides
 * the view while each page loads. Every navigation passes through one WebViewClient. A URL
 * containing the close marker restarts the map screen as a fresh task and finishes this activity.
 * A URL containing the product marker is handed to an external browser. Any other URL loads in
 * place. The first main-frame load error also returns to the map. onCreate must set webView before
 * initWebView installs the client, and must install the client before loadUrl, so the first load
 * is seen by the callbacks.
 */
package com.ralsato.ui.map.webview

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.ralsato.RalsaToApplication
import com.ralsato.R
import com.ralsato.framework.manager.AppPreferencesManager
import com.ralsato.ui.BaseActivity
import com.ralsato.ui.map.MapActivity

import timber.log.Timber

class WhatsNewWebViewActivity : BaseActivity() {

    var preferencesManager: AppPreferencesManager = RalsaToApplication.getApplication().appPrefsManager

    private lateinit var webView: WebView
    /**
     * Start URL read once in onCreate from the WV_URL_KEY extra.
     */
    private lateinit var wvUrl: String

    /**
     * Set after the first main-frame error has been handled; later error callbacks see it and do
     * nothing.
     */
    private var isErrorReceived = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_whats_new_web_view)

        // The extra is a precondition: if it is absent, the not-null assertion throws and onCreate
        // stops here.
        wvUrl = intent.extras?.getString(WV_URL_KEY)!!

        // Edge-to-edge lets content draw under the system bars, so the root is padded by the bar
        // insets. The insets are returned so they pass on to the children.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        webView = findViewById(R.id.webView)
        initWebView()
        webView.loadUrl(wvUrl)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val settings: WebSettings = webView.settings
        // JavaScript, DOM storage and script-opened windows are on, and file access is off.
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.allowFileAccess = false
        webView.webViewClient = object : WebViewClient() {
            // Returning true cancels the WebView's own load; returning false lets it proceed. Both
            // checks are case-insensitive substring matches, so the close URL followed by a query
            // string still matches.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url: String = request.url.toString()
                Timber.i("%s%s", "UrlLoading: ", url)

                when {
                    url.contains(CLOSE_URL_VALUE, true) -> {
                        val intent = Intent(this@WhatsNewWebViewActivity, MapActivity::class.java)
                            .apply {
                                // These flags clear the existing task and start MapActivity as its
                                // new root, so Back cannot return to this page.
                                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                        startActivity(intent)
                        finish()
                        return true
                    }
                    url.contains(JT5_URL_VALUE, true) -> {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            .apply {
                                // The fixed browser package is tried first.
                                setPackage("com.android.chrome")
                            }
                        try {
                            startActivity(intent)
                        } catch (ex: ActivityNotFoundException) {
                            // If that package is not installed, the package is cleared so the
                            // system resolves any app that handles ACTION_VIEW for the URL.
                            intent.setPackage(null)
                            startActivity(intent)
                        }
                        finish()
                        return true
                    }
                    else -> {
                        return false
                    }
                }
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The view is hidden while a page loads, so a half-rendered page is not shown.
                view.visibility = View.INVISIBLE
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // The view is made visible again once loading has finished.
                view.visibility = View.VISIBLE
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                // This callback also fires for failed subresources, which are ignored here. The
                // flag makes only the first main-frame error log and return to the map, so later
                // errors cannot repeat it.
                if (request.isForMainFrame && !isErrorReceived) {
                    Timber.e("onReceivedError:errorCode: ${error.errorCode}")
                    Timber.e("onReceivedError:description: ${error.description}")
                    Timber.e("onReceivedError:url: ${request.url}")
                    startActivity(Intent(this@WhatsNewWebViewActivity, MapActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
                    finish()
                    isErrorReceived = true
                }
            }
        }
    }
}
