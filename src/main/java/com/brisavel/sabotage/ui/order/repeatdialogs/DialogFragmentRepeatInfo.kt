/*
 * Shows a dialog that closes on a background tap and reports a choice to the fragment listening
 * for KEY_ORDER_DETAIL_FRAGMENT_REQUEST. The add button sends 1 and the remove button sends 2 in
 * the result bundle, and then the dialog dismisses itself.
 */
package com.brisavel.sabotage.ui.order.repeatdialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.brisavel.R
import com.brisavel.sabotage.ui.base.BaseDialogFragment

class DialogFragmentRepeatInfo : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayout(), container, false)
    }

    override fun getLayout(): Int
        = com.brisavel.sabotage.R.layout.dialog_fragment_repeat_info

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tapping the background layout closes the dialog without sending any result.
        requireView().findViewById<ConstraintLayout>(R.id.layout_background).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<Button>(R.id.b_add).setOnClickListener { sendRequest(1) }
        requireView().findViewById<Button>(R.id.b_remove).setOnClickListener { sendRequest(2) }
    }

    /**
     * The receiver must read the value under KEY_ORDER_DETAIL_FRAGMENT_REQUEST_VALUE, and both key
     * strings must match the receiving side exactly.
     */
    private fun sendRequest(request: Int) {
        // Use the Kotlin extension in the fragment-ktx artifact
        setFragmentResult("KEY_ORDER_DETAIL_FRAGMENT_REQUEST", bundleOf("KEY_ORDER_DETAIL_FRAGMENT_REQUEST_VALUE" to request))
        dialog?.dismiss()
    }

    companion object {
        @JvmStatic
        fun newInstance(): DialogFragmentRepeatInfo = DialogFragmentRepeatInfo()
    }
}
