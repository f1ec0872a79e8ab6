/*
 * A plain DialogFragment that inflates the progress layout. newInstance sets isCancelable to
 * false, so back presses and outside taps do not close it, and it stays until the code that showed
 * it removes it.
 */
package com.brisavel.sabotage.ui.dialogs.progress

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.brisavel.sabotage.R

/**
 * A spinner the user cannot dismiss, shown while a screen waits for a request.
 */
class ProgressDialogFragment : DialogFragment() {

    companion object {
        fun newInstance() = ProgressDialogFragment().apply { isCancelable = false }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_progress, container, false)
}
