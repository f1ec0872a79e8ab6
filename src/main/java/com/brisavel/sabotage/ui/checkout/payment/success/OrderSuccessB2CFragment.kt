/*
 * Shows the B2C order-success screen and lets the user confirm the email for the order. Creating
 * the view asks the model to update the order status for the group id from the navigation args.
 * The email field is filled from the model's email. Send checks the typed text and passes it to
 * saveEmail, and the emailSaved event closes the screen.
 */
package com.brisavel.sabotage.ui.checkout.payment.success

import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.brisavel.R
import com.brisavel.sabotage.ui.base.BaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class OrderSuccessB2CFragment : BaseFragment() {

    private val model by viewModel<OrderSuccessB2CViewModel>()
    private val args: OrderSuccessB2CFragmentArgs by navArgs()

    override fun getLayout() = com.brisavel.sabotage.R.layout.fragment_order_success_b2c

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.iv_order_success_b2c_close).setOnClickListener {
            findNavController().popBackStack()
        }
        requireView().findViewById<Button>(R.id.b_order_success_b2c_send).setOnClickListener {
            val email = requireView().findViewById<EditText>(R.id.et_order_success_b2c_email).text.toString()
            if (isValidEmail(email)) {
                model.saveEmail(email)
            } else {
                showToast(com.brisavel.sabotage.R.string.invalid_email)
            }
        }

        // Runs each time the view is created, so coming back to a recreated view sends the update
        // again.
        model.updateOrderStatusByGroupId(args.orderGroupId)

        observeModel()
    }

    private fun observeModel() {
        model.email.observe(viewLifecycleOwner, {
            // Each emitted email overwrites whatever the user has typed in the field.
            requireView().findViewById<EditText>(R.id.et_order_success_b2c_email).setText(it)
        })
        model.emailSaved.observe(viewLifecycleOwner, {
            findNavController().popBackStack()
        })
    }

    private fun isValidEmail(string: String): Boolean {
        return !TextUtils.isEmpty(string) && Patterns.EMAIL_ADDRESS.matcher(string).matches()
    }
}
