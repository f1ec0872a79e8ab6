/*
 * Dialog fragment with its own layout that posts one fragment result each time it goes away,
 * however it is closed.
 */
package com.brisavel.sabotage.ui.catalog.barcode.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.brisavel.sabotage.R

/**
 * Shown by the scanner when a code has no product. Closing it, by the button or by back, reports
 * to BarCodeFragment, which starts the camera again.
 */
class BarCodeDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_barcode, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button only dismisses; onDismiss sends the result.
        view.findViewById<Button>(R.id.b_barcode_dialog_ok).setOnClickListener { dismiss() }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Posted before the superclass call, from the one callback that both the button's dismiss
        // and a back press reach. The listener only needs the result to arrive; the bundle holds a
        // fixed marker.
        setFragmentResult(REQUEST_KEY, bundleOf(KEY to KEY))
        super.onDismiss(dialog)
    }

    companion object {
        private const val REQUEST_KEY = "REQUEST_KEY_DIALOG_BARCODE"
        private const val KEY = "KEY_DIALOG_BARCODE"
    }
}
