/*
 * An information dialog built on the base dialog class. It passes nothing back and closes either
 * on the OK button or on a tap anywhere on its background layout.
 */
package com.brisavel.sabotage.ui.order.repeatdialogs

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import com.brisavel.R
import com.brisavel.sabotage.ui.base.BaseDialogFragment

/**
 * Tells that some products of the repeated order are no longer in stock.
 */
class DialogFragmentNoProductInfo : BaseDialogFragment() {

    override fun getLayout(): Int = com.brisavel.sabotage.R.layout.dialog_fragment_no_product_info

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The background layout is a second close target, so the user does not need the button to
        // leave.
        requireView().findViewById<ConstraintLayout>(R.id.layout_background).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<Button>(R.id.b_ok).setOnClickListener { dismiss() }
    }

    companion object {
        @JvmStatic
        fun newInstance(): DialogFragmentNoProductInfo = DialogFragmentNoProductInfo()
    }
}
