/*
 * Shows the payment-error screen with two exits: close returns to catalogFragment, and repeat goes
 * back one step to the screen below.
 */
package com.brisavel.sabotage.ui.checkout.payment.error

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.navigation.fragment.findNavController
import com.brisavel.R
import com.brisavel.sabotage.ui.base.BaseFragment

class PaymentErrorFragment : BaseFragment() {

    override fun getLayout() = com.brisavel.sabotage.R.layout.fragment_payment_error

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.iv_payment_error_close).setOnClickListener {
            // The false argument keeps catalogFragment on the stack. If it is not on the back
            // stack, nothing is popped.
            findNavController().popBackStack(com.brisavel.sabotage.R.id.catalogFragment, false)
        }

        requireView().findViewById<Button>(R.id.b_payment_repeat).setOnClickListener {
            findNavController().popBackStack()
        }
    }
}
