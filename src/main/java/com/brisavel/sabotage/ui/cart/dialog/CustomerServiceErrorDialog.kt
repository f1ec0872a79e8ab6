/*
 * Dialog that shows a customer-service response's contract number, amount and payment days. It
 * then asks CustomerServiceViewModel for the response's supplier and puts the supplier's name into
 * the header when it arrives. Tapping the background or the close button dismisses the dialog.
 */
package com.brisavel.sabotage.ui.cart.dialog

import android.os.Bundle
import android.view.View

import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.customer.CustomerServiceResponse
import com.brisavel.sabotage.ui.base.BaseDialogFragment

import kotlinx.android.synthetic.main.dialog_fragment_customer_service_error.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class CustomerServiceErrorDialog : BaseDialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(response: CustomerServiceResponse) = CustomerServiceErrorDialog().apply {

            val bundle = Bundle()
            // The same literal key is read back in onCreate, so the two strings must stay
            // identical.
            bundle.putParcelable("KEY_CUSTOMER_SERVICE_RESPONSE", response)
            arguments = bundle
        }

    }

    private val model by viewModel<CustomerServiceViewModel>()

    /**
     * This stays null when no arguments were set. In that case no fields are filled and no
     * supplier lookup starts.
     */
    var customerServiceResponse: CustomerServiceResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            customerServiceResponse =
                it.getParcelable("KEY_CUSTOMER_SERVICE_RESPONSE")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        layout_background.setOnClickListener {
            dismiss()
        }

        button_close.setOnClickListener {
            dismiss()
        }

        customerServiceResponse?.let {

            text_contract_number.text = it.data.contractNumber
            text_debt.text = it.data.amount

            text_days_expired.text = it.data.paymentDays

            // An empty supplier id makes the view model return without a request, so the header
            // keeps its layout text.
            model.getSupplierById(it.data.supplier)
        }

        // Observing with viewLifecycleOwner drops this observer when the dialog's view is
        // destroyed. The latest posted supplier is still delivered even though the request started
        // above.
        model.supplierLiveDate.observe(viewLifecycleOwner) {

            text_customer_service_error_dialog_header.text = String.format(
                getString(R.string.text_customer_service_error_dialog_header),
                it.name
            )
        }
    }

    override fun getLayout(): Int =
        R.layout.dialog_fragment_customer_service_error
}
