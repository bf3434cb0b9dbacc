package com.ralsato

import android.app.Application
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Handler
import android.os.Looper
import androidx.preference.PreferenceManager
import com.ralsato.framework.MyLib
import com.ralsato.framework.api.UnauthenticatedCallback
import com.ralsato.framework.di.ServiceComponent
import com.ralsato.framework.manager.AppPreferencesManager
import com.ralsato.framework.manager.CountriesManager
import com.ralsato.framework.manager.SessionManager
import com.ralsato.framework.model.Device
import com.ralsato.ui.WelcomeActivity
import timber.log.Timber

/**
 * The app's Application: builds the preferences, session and countries managers and the service
 * graph (MyLib) once per process.
 */
class RalsaToApplication : Application() {

    lateinit var appPrefsManager: AppPreferencesManager
        private set
    lateinit var sessionManager: SessionManager
        private set
    lateinit var countriesManager: CountriesManager
        private set

    /** The watch registered during sign-up, read by the registration child-profile step. */
    var registrationDevice: Device? = null

    /** True while a session with an access token exists. */
    val isSignedIn: Boolean
        get() = !sessionManager.current()?.accessToken.isNullOrEmpty()

    override fun onCreate() {
        super.onCreate()
        instance = this

        val isReleaseBuild = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE == 0
        if (!isReleaseBuild) {
            Timber.plant(Timber.DebugTree())
        }

        // Same key and encoding as AppPreferencesManager.setCurrentEndpointServer.
        val storedServerEnv = AppPreferencesManager.ServerEnv.getServerEnv(
            PreferenceManager.getDefaultSharedPreferences(this)
                .getInt(ENDPOINT_SERVER_KEY, AppPreferencesManager.ServerEnv.PRODUCTION.ordinal)
        )
        appPrefsManager = AppPreferencesManager(this, DEFAULT_LANGUAGE_CODE, storedServerEnv)
        sessionManager = SessionManager(this)
        countriesManager = CountriesManager(this, R.string.default_country_id)

        val baseUrl = when (appPrefsManager.currentEndpointServer) {
            AppPreferencesManager.ServerEnv.QA -> setting(R.string.endpoint_qa)
            AppPreferencesManager.ServerEnv.PREPROD -> setting(R.string.endpoint_preprod)
            else -> setting(R.string.endpoint_production)
        }
        Timber.i("Endpoint %s: %s", appPrefsManager.currentEndpointServer, baseUrl)

        // ApiModule reads the slots by position: app-notifications URL, QA URL, gabb URL and
        // gabb-cloud URL sit where MyLib.init names a client id, secret, app version and device.
        MyLib.init(
            this,
            baseUrl,
            sessionManager,
            setting(R.string.endpoint_app_notifications),
            setting(R.string.endpoint_qa),
            appPrefsManager,
            unauthenticatedCallback,
            isReleaseBuild,
            setting(R.string.endpoint_gabb),
            setting(R.string.endpoint_gabb_cloud)
        )
        countriesManager.setAccountService(getServiceComponent().accountService)
        // The fallbacks getUserOrDefaultPicture and the avatar lists hand out when a picture is missing.
        getServiceComponent().imageService.setDefaultBitmaps(this, R.drawable.ic_default_contact_avatar,
            R.drawable.ic_default_contact_avatar, R.drawable.ic_default_contact_avatar)
    }

    /**
     * Called on an HTTP thread after the session could not be refreshed and was destroyed: clears
     * what the logout paths clear and opens the welcome screen.
     */
    private val unauthenticatedCallback = UnauthenticatedCallback {
        Handler(Looper.getMainLooper()).post {
            getServiceComponent().deviceService.clearListDevices()
            appPrefsManager.lastTimeAppNotificationsChecking = 0
            val intent = Intent(this, WelcomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    /** A string setting: the system property "ralsato.<resource name>" if set, else the resource. */
    fun setting(resId: Int): String =
        System.getProperty(SETTING_PREFIX + resources.getResourceEntryName(resId)) ?: getString(resId)

    companion object {
        private const val DEFAULT_LANGUAGE_CODE = "en"
        private const val ENDPOINT_SERVER_KEY = "app.endpoint.server"
        private const val SETTING_PREFIX = "ralsato."

        private lateinit var instance: RalsaToApplication

        /** Kotlin callers read RalsaToApplication.application. */
        val application: RalsaToApplication
            @JvmName("application") get() = instance

        @JvmStatic
        fun getApplication(): RalsaToApplication = instance

        @JvmStatic
        fun getServiceComponent(): ServiceComponent = MyLib.lib.serviceComponent
    }
}
