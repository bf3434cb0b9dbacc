package com.ralsato.ui.pairing

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.ralsato.ui.pairing.errors.PairingErrorType
import com.ralsato.ui.pairing.model.DeviceBleInfo
import com.ralsato.ui.pairing.model.Profile
import com.ralsato.ui.pairing.tools.BasePairingFragment

private const val REQ_PERMISSIONS_BLUETOOTH = 107

/** What the screens of a pairing flow ask of the activity that hosts the flow. */
interface PairingCallbacks {
    var deviceBleInfo: DeviceBleInfo
    var deviceGsmNumber: String
    val profile: Profile
    var photo: Bitmap?

    /**
     * True when the Bluetooth permissions are granted; otherwise an activity host requests them
     * and false is returned.
     */
    fun getBluetoothPermission(): Boolean {
        val activity = this as? Activity ?: return false
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            return true
        }
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQ_PERMISSIONS_BLUETOOTH)
        return false
    }

    fun moveToScreen(fragment: BasePairingFragment, pairingType: PairingType)

    fun showErrorScreen(pairingErrorType: PairingErrorType)

    /** Goes to the next screen; canBack keeps the current one in the history. A null type keeps the flow. */
    fun onNext(canBack: Boolean, pairingType: PairingType? = null)

    fun setActivityTitle(title: String)

    fun getActivationCode(): String

    fun saveProfile(profile: Profile)

    fun saveActivationCode(code: String)

    fun onComplete(finishSetup: Boolean)
}
