package com.ralsato

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import timber.log.Timber
import java.util.concurrent.ConcurrentHashMap

/**
 * Watches the device's connectivity and tells the registered screens when a connection comes or
 * goes. A loss stops the watching until startChecking is called again (a screen resuming or the
 * no-connection dialog's button). Callbacks arrive on a system thread.
 */
object ConnectionManager {

    interface CallBack {
        fun onConnectionAvailable()
        fun onConnectionLost()
    }

    private val listeners = ConcurrentHashMap<String, CallBack>()
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    private var watchedManager: ConnectivityManager? = null

    /** One listener per tag; a new one replaces the old. Starts watching if it is not running. */
    fun addListener(tag: String, callBack: CallBack) {
        listeners[tag] = callBack
        startChecking()
    }

    fun removeListener(tag: String, callBack: CallBack) {
        listeners.remove(tag, callBack)
    }

    @Synchronized
    fun startChecking() {
        val manager = connectivityManager() ?: return
        // Registered once per ConnectivityManager (a new one only comes with a new Application).
        if (networkCallback != null && watchedManager === manager) {
            return
        }
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                listeners.values.forEach { it.onConnectionAvailable() }
            }

            override fun onLost(network: Network) {
                // Another network (e.g. mobile data after Wi-Fi) may still carry the traffic.
                val active = manager.activeNetwork
                if (active == null || active == network) {
                    Timber.i("Connection lost")
                    stopChecking()
                    listeners.values.forEach { it.onConnectionLost() }
                }
            }
        }
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        manager.registerNetworkCallback(request, callback)
        networkCallback = callback
        watchedManager = manager
    }

    @Synchronized
    private fun stopChecking() {
        networkCallback?.let { watchedManager?.unregisterNetworkCallback(it) }
        networkCallback = null
        watchedManager = null
    }

    private fun connectivityManager(): ConnectivityManager? =
        RalsaToApplication.application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
}
