/*
 * Runs a 3-D Secure authorization in a D3SView and then moves to an order-success or payment-error
 * screen. The authorization request is built from the response fields in the navigation args. Its
 * completion callback reads an errorCode from the return URL and stores the outcome in two flags
 * before trying to navigate. onResume navigates again from those flags, so an outcome whose
 * navigation failed inside runCatching is still acted on.
 */
package com.brisavel.sabotage.ui.checkout.payment.d3s

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.brisavel.R
import com.brisavel.sabotage.ui.base.BaseFragment
import com.brisavel.sabotage.utils.payment.gpay.view3ds.D3SSViewAuthorizationListener
import com.brisavel.sabotage.utils.payment.gpay.view3ds.D3SView

class Payment3DSFragment : BaseFragment() {

    /**
     * Set together in the completion callback: success for a good outcome, error otherwise. At
     * most one is ever true.
     */
    private var success = false
    private var error = false
    private val args: Payment3DSFragmentArgs by navArgs()

    override fun getLayout() = com.brisavel.sabotage.R.layout.fragment_payment_3ds

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.iv_payment_3ds_back).setOnClickListener {
            findNavController().popBackStack()
        }

        show3DSecure()
    }

    private fun show3DSecure() {
        val d3sView = requireView().findViewById<D3SView>(R.id.d3s_payment_3ds)
        d3sView.authorizationListener = object : D3SSViewAuthorizationListener {
            override fun onAuthorizationCompletedAppUrl(url: String) {
                // An "errorCode" query parameter of "0" marks a successful authorization
                success = runCatching { Uri.parse(url).getQueryParameter("errorCode") == "0" }.getOrDefault(false)
                // A URL that fails to parse, or has no errorCode or any value other than "0",
                // leaves success false and is counted as an error.
                if (!success) {
                    error = true
                }
                // runCatching swallows any exception thrown by navigation; the flags stay set, so
                // onResume tries the same route again.
                runCatching {
                    if (success) {
                        navigateToSuccess()
                    } else {
                        navigateToError()
                    }
                }
            }

            override fun onAuthorizationStarted(view: D3SView) {

            }

            // Page loading errors only show a toast and set neither flag, so they cause no
            // navigation.
            override fun onAuthorizationWebPageLoadingError(errorCode: Int, description: String, failingUrl: String) {
                showToast(description)
            }

            override fun onAuthorizationWebPageLoadingProgressChanged(progress: Int) {

            }
        }
        d3sView.settings.domStorageEnabled = true
        // DOM storage must be enabled before this call, because authorize starts loading the page.
        d3sView.authorize(args.response.actionMPI, args.response.md, args.response.pareq, args.response.termUrl)
    }

    override fun onResume() {
        super.onResume()

        // If neither flag is set, no authorization has completed yet and the screen stays as it
        // is.
        if (success) {
            navigateToSuccess()
        } else if (error) {
            navigateToError()
        }
    }

    private fun navigateToSuccess() {
        findNavController().navigate(Payment3DSFragmentDirections
            .actionPayment3DSFragmentToOrderSuccessB2CFragment(args.orderGroupId))
    }

    private fun navigateToError() {
        findNavController().navigate(Payment3DSFragmentDirections.actionPayment3DSFragmentToPaymentErrorFragment())
    }
}
