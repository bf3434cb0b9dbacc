package com.ralsato.ui

import android.app.Activity
import com.ralsato.framework.model.Device
import com.ralsato.util.ContactUtil
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Remembers which devices are already saved in the phone's contacts (same name and number).
 */
object DeviceContacts {

    private val contactExists = ConcurrentHashMap<Int, Boolean>()
    private val executor = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "DeviceContacts").apply { isDaemon = true }
    }

    /** The answer of the last updateDeviceContacts; false for a device not checked yet. */
    fun isContactExist(device: Device): Boolean = device.id?.let { contactExists[it] } ?: false

    /**
     * Looks each device up in the phone's contacts on a background thread, then runs onUpdated
     * there. Without READ_CONTACTS every device counts as not saved.
     */
    fun updateDeviceContacts(activity: Activity, devices: List<Device>, onUpdated: Runnable) {
        val snapshot = ArrayList(devices)
        executor.execute {
            for (device in snapshot) {
                val id = device.id ?: continue
                contactExists[id] = ContactUtil.isContactExist(activity, device.firstName, device.lastName, device.gsmNumber)
            }
            onUpdated.run()
        }
    }
}
