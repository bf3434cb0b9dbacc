/*
 * Shows a pairing failure screen. newInstance stores the PairingErrorType in the fragment
 * arguments, and onCreateView reads it back to pick the message. The retry button hands control to
 * the activity's back handling, so what appears next depends on the host's back stack.
 */
package com.ralsato.ui.pairing.errors

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat

import com.ralsato.R
import com.ralsato.ui.pairing.tools.BasePairingFragment

/** Shows why pairing failed; "try again" goes back, which re-shows the failed step. */
class PairingErrorFragment : BasePairingFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_pairing_error, container, false)
        // A fragment made without newInstance has no such argument, and the !! then throws.
        val type = BundleCompat.getSerializable(requireArguments(), ARG_ERROR_TYPE, PairingErrorType::class.java)!!
        ViewCompat.requireViewById<TextView>(view, R.id.pairing_error_message).setText(type.messageId)
        ViewCompat.requireViewById<Button>(view, R.id.pairing_error_retry).setOnClickListener {
            @Suppress("DEPRECATION")
            requireActivity().onBackPressed()
        }
        return view
    }

    companion object {
        private const val ARG_ERROR_TYPE = "pairingErrorType"

        /**
         * Passing the type through arguments lets the system rebuild the fragment with its
         * no-argument constructor and still find the type.
         */
        fun newInstance(pairingErrorType: PairingErrorType): PairingErrorFragment =
            PairingErrorFragment().apply { arguments = bundleOf(ARG_ERROR_TYPE to pairingErrorType) }
    }
}
