/*
 * Runs a multi-step pairing flow by swapping fragments into one container. The step order comes
 * from getPairingFlowList for the device id resource and the current pairingType. step indexes
 * that list. onNext moves forward, moveToScreen jumps to a given fragment, and history holds the
 * classes that Back returns to. Fragments share the profile, photo, activation code and device
 * data through the PairingCallbacks members implemented here. The error screen carries a tag that
 * onBackPressed checks.
 */
package com.ralsato.ui.pairing

import android.graphics.Bitmap
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.ralsato.R
import com.ralsato.ui.pairing.errors.PairingErrorFragment
import com.ralsato.ui.pairing.errors.PairingErrorType
import com.ralsato.ui.pairing.model.DeviceBleInfo
import com.ralsato.ui.pairing.model.Profile
import com.ralsato.ui.pairing.tools.BasePairingFragment

import java.util.UUID

class PairingActivity : AppCompatActivity(), PairingCallbacks {

    /**
     * Classes of earlier steps to return to on Back. A class is pushed only when onNext gets
     * canBack true, and the last one is popped in onBackPressed.
     */
    private val history = mutableListOf<Class<out BasePairingFragment>>()

    /**
     * Starts at -1, so the first onNext call raises it to 0 and shows the first fragment of the
     * flow.
     */
    private var step: Int = -1
    private var bitmap: Bitmap? = null
    private var savedActivationCode: String? = null
    override lateinit var deviceBleInfo: DeviceBleInfo
    override var deviceGsmNumber: String = ""
    /**
     * Empty placeholder until saveProfile is called. The private setter means fragments can change
     * it only through saveProfile.
     */
    override var profile: Profile = Profile("", "", null, null)
        private set
    override var photo: Bitmap?
        get() {
            return bitmap
        }
        set(value) {
            bitmap = value
        }
    private var pairingType: PairingType = PairingType.BLUETOOTH

    override fun getBluetoothPermission(): Boolean {
        val result = super.getBluetoothPermission()
        return result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pairing)

        // commit only schedules the transaction, so the first fragment is attached after onCreate
        // returns, by which time deviceBleInfo has been assigned. Passing false leaves history
        // empty.
        onNext(false)

        deviceBleInfo = DeviceBleInfo(
            resources.getInteger(R.integer.device_id),
            UUID.fromString("b5d0ff01-c96f-4cb0-a0be-a539b6c9c320"),
            UUID.fromString("b5d0ff06-c96f-4cb0-a0be-a539b6c9c320"),
        )

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    /**
     * The same step index can map to a different fragment once pairingType changes. A step outside
     * the list throws IndexOutOfBoundsException.
     */
    private fun getPairingFlow(step: Int): Class<out BasePairingFragment> {
        return getPairingFlowList(resources.getInteger(R.integer.device_id), pairingType)[step]
    }

    /**
     * Jumps step to the index of this fragment's class in the list for the given type. Nothing is
     * pushed to history.
     */
    override fun moveToScreen(fragment: BasePairingFragment, pairingType: PairingType) {
        val flowList = getPairingFlowList(resources.getInteger(R.integer.device_id), pairingType)
        this.pairingType = pairingType
        if (!flowList.contains(fragment::class.java))
            throw Exception("Fragment is not part of the flow")
        step = flowList.indexOf(fragment::class.java)
        supportFragmentManager.beginTransaction()
            .replace(R.id.activity_pairing_content, fragment)
            .commit()
    }

    /**
     * step is left unchanged, so Back from the error screen shows a new instance of the fragment
     * at step.
     */
    override fun showErrorScreen(pairingErrorType: PairingErrorType) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.activity_pairing_content, PairingErrorFragment.newInstance(pairingErrorType), "ErrorFragment")
            .commit()
    }

    /**
     * Example: at step 1 with canBack true, the class at index 1 is pushed, step becomes 2, and a
     * new instance of the class at index 2 is shown. Any pairingType passed in is applied before
     * that lookup.
     */
    override fun onNext(canBack: Boolean, pairingType: PairingType?) {
        if (pairingType != null) {
            this.pairingType = pairingType
        }
        if (canBack)
            history.add(getPairingFlow(step))
        step++
        supportFragmentManager.beginTransaction()
            .replace(R.id.activity_pairing_content, getPairingFlow(step).newInstance())
            .commit()
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar's Up arrow follows the same rules as Back.
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        // At the first step, or before any step is shown, Back falls through to the default
        // behaviour.
        if (step <= 0) {
            super.onBackPressed()
            return
        }

        if (supportFragmentManager.findFragmentByTag("ErrorFragment") == null) {
            // If current fragment is not error fragment then go to the last screen recorded in history
            if (history.isEmpty()) {
                super.onBackPressed()
                return
            }
            step = getPairingFlowList(resources.getInteger(R.integer.device_id), pairingType)
                .indexOf(history.removeAt(history.lastIndex))
        }

        // A new fragment instance is created, so the earlier screen's state is not restored.
        supportFragmentManager.beginTransaction()
            .replace(R.id.activity_pairing_content, getPairingFlow(step).newInstance())
            .commit()
    }

    override fun setActivityTitle(title: String) {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.title = title
    }

    override fun getActivationCode(): String {
        // An empty string is returned until saveActivationCode has been called.
        return savedActivationCode ?: ""
    }

    override fun saveProfile(profile: Profile) {
        this.profile = profile
    }

    override fun saveActivationCode(code: String) {
        this.savedActivationCode = code
    }

    override fun onComplete(finishSetup: Boolean) {
        // Both values of finishSetup lead to the same result: the activity finishes.
        finish()
    }
}
