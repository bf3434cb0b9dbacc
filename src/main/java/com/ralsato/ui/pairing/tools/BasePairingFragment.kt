package com.ralsato.ui.pairing.tools

import android.content.Context

import androidx.fragment.app.Fragment

import com.ralsato.ui.pairing.PairingCallbacks

/** Base of the screens of a pairing flow, which reach their activity through [callbacks]. */
abstract class BasePairingFragment : Fragment() {

    protected lateinit var callbacks: PairingCallbacks

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callbacks = context as PairingCallbacks
    }
}
