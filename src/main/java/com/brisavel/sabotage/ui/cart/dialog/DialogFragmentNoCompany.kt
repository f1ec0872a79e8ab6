/*
 * Two-way choice dialog: the background and the close button only dismiss it, while the register
 * button posts a fragment result and then dismisses.
 */
package com.brisavel.sabotage.ui.cart.dialog

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.brisavel.sabotage.R
import com.brisavel.sabotage.ui.base.BaseDialogFragment

/**
 * Shown when the cart is bought without a default company. "Register company" tells the cart
 * through the fragment result it listens to, and the cart opens the company list.
 */
class DialogFragmentNoCompany : BaseDialogFragment() {

    override fun getLayout(): Int = R.layout.dialog_fragment_no_company

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.layout_background).setOnClickListener { dismiss() }
        view.findViewById<Button>(R.id.b_close).setOnClickListener { dismiss() }
        view.findViewById<Button>(R.id.b_register_company).setOnClickListener {
            // Both keys must equal the strings the cart listens for; a result with no listener yet
            // is kept by the FragmentManager until one registers.
            setFragmentResult("KEY_CART_FRAGMENT_REQUEST", bundleOf("KEY_REGISTER_COMPANY" to true))
            dismiss()
        }
    }

    companion object {
        /**
         * Lets Java call DialogFragmentNoCompany.newInstance() without going through Companion.
         */
        @JvmStatic
        fun newInstance(): DialogFragmentNoCompany = DialogFragmentNoCompany()
    }
}
