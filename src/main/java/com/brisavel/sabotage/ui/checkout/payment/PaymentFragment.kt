/*
 * Runs the checkout payment screen: it shows the order amount and a swipeable list of cards, and
 * pays either through Google Pay or through the Velvetec SDK with a saved token or by card.
 * Scrolling the list changes the adapter's selection, and the adapter's selection callback swaps
 * which pay control is visible. A payment's outcome comes back by three routes: the view model's
 * LiveData, the SDK's static payment callback, and onActivityResult. A Velvetec success reported
 * by the callback does not navigate by itself; it sets shouldNavigateToSuccess, which onResume or
 * onActivityResult then consumes to open the success screen while the fragment is started.
 */
package com.brisavel.sabotage.ui.checkout.payment

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.entity.payment.CardEntity
import com.brisavel.sabotage.ui.base.BaseFragment
import com.brisavel.sabotage.ui.checkout.payment.adapter.PaymentCardAdapter
import com.brisavel.sabotage.ui.dialogs.InfoDialogFragment
import com.brisavel.sabotage.utils.EventUtil
import com.brisavel.sabotage.utils.payment.gpay.GooglePaymentsUtil
import com.brisavel.sabotage.utils.payment.velvetec.VelvetecUtils
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.data.Bill
import kotlin.math.roundToLong
import org.json.JSONException
import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Reads amount, groupOrderId, suppliers and productIds from its navigation args; amount is both
 * the displayed sum and the sum charged.
 */
class PaymentFragment : BaseFragment() {

    companion object {
        /**
         * The onActivityResult below acts only on the two Velvetec codes.
         */
        const val REQUEST_CODE_GOOGLE_PAY = 667
        const val REQUEST_CODE_VELVETEC_PAY_BY_TOKEN = 666
        const val REQUEST_CODE_VELVETEC_PAY_BY_CARD = 668
    }

    /**
     * Set in onViewCreated before possiblyShowGooglePayButton and the Google Pay click listener
     * are wired, and both of those use it.
     */
    private lateinit var paymentsClient: PaymentsClient

    private val model by viewModel<PaymentViewModel>()
    private val args by navArgs<PaymentFragmentArgs>()
    /**
     * Built with the fragment rather than the view, so it outlives view recreation; its callbacks
     * call requireView, which throws if they fire while no view exists.
     */
    private val cardsAdapter = PaymentCardAdapter(
        ::onCardSelected,
        ::onCardSaveUnchecked,
        ::onClickInfo
    )
    private val eventUtil by inject<EventUtil>()

    /**
     * True once a Velvetec payment has succeeded but the success screen is not yet open; whichever
     * of onResume or onActivityResult sees it first resets it and navigates, so the success screen
     * opens once per payment.
     */
    private var shouldNavigateToSuccess = false

    override fun getLayout(): Int = R.layout.fragment_payment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logged once per fragment instance, not again when only the view is recreated.
        eventUtil.logEvent("fb_mobile_add_payment_info")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must come before possiblyShowGooglePayButton, which calls isReadyToPay on this client at
        // once.
        paymentsClient = GooglePaymentsUtil.createPaymentsClient(requireActivity())

        requireView().findViewById<ImageView>(com.brisavel.R.id.iv_paymanet_back).setOnClickListener {
            findNavController().popBackStack()
        }

        requireView().findViewById<TextView>(com.brisavel.R.id.tv_payment_amount).text =
            getString(R.string.payment_amount, args.amount)

        requireView().findViewById<RecyclerView>(com.brisavel.R.id.rv_payment_cards).apply {
            adapter = cardsAdapter
            // The snap helper moves the list one card at a time, so after a swipe at most one card
            // is fully visible.
            PagerSnapHelper().attachToRecyclerView(this)

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val cardsView = requireView().findViewById<RecyclerView>(com.brisavel.R.id.rv_payment_cards)
                    val view = this@apply

                    // The lookup is posted to run after this scroll callback returns. A position
                    // of -1 means no card is fully visible yet, for example mid-swipe, and the
                    // selection is then left unchanged.
                    cardsView.post {
                        val layoutManager = view.layoutManager as LinearLayoutManager
                        val position = layoutManager.findFirstCompletelyVisibleItemPosition()
                        if (position != -1) {
                            cardsAdapter.updateSelected(position)
                        }
                    }
                }
            })
        }

        // Stays disabled until isReadyToPay answers true and setGooglePayAvailable enables it.
        requireView().findViewById<View>(com.brisavel.R.id.l_payment_gpay).isEnabled = false

        possiblyShowGooglePayButton()
        // Installs the SDK callback before the card button below can start any Velvetec payment.
        listenToVelvetecPaymentResult()

        requireView().findViewById<View>(com.brisavel.R.id.l_payment_gpay).setOnClickListener {
            onGPayClicked()
        }

        requireView().findViewById<Button>(com.brisavel.R.id.b_payment_card).setOnClickListener {
            onCardPayClicked(cardsAdapter.getSelectedCard())
        }

        observeModel()
    }

    private fun observeModel() {
        model.progress.observe(viewLifecycleOwner, ::showProgressBar)
        model.velvetecError.observe(viewLifecycleOwner) {
            // Codes "1" to "19" each map to their own string resource; any other code, such as
            // "20", shows the error's own message instead.
            when (it.code) {
                "1" -> showToast(getString(R.string.velvetec_error_1))
                "2" -> showToast(getString(R.string.velvetec_error_2))
                "3" -> showToast(getString(R.string.velvetec_error_3))
                "4" -> showToast(getString(R.string.velvetec_error_4))
                "5" -> showToast(getString(R.string.velvetec_error_5))
                "6" -> showToast(getString(R.string.velvetec_error_6))
                "7" -> showToast(getString(R.string.velvetec_error_7))
                "8" -> showToast(getString(R.string.velvetec_error_8))
                "9" -> showToast(getString(R.string.velvetec_error_9))
                "10" -> showToast(getString(R.string.velvetec_error_10))
                "11" -> showToast(getString(R.string.velvetec_error_11))
                "12" -> showToast(getString(R.string.velvetec_error_12))
                "13" -> showToast(getString(R.string.velvetec_error_13))
                "14" -> showToast(getString(R.string.velvetec_error_14))
                "15" -> showToast(getString(R.string.velvetec_error_15))
                "16" -> showToast(getString(R.string.velvetec_error_16))
                "17" -> showToast(getString(R.string.velvetec_error_17))
                "18" -> showToast(getString(R.string.velvetec_error_18))
                "19" -> showToast(getString(R.string.velvetec_error_19))
                else -> showToast(it.message)
            }
        }
        // Each new list replaces the adapter's items as a whole.
        model.cards.observe(viewLifecycleOwner) { cardsAdapter.items = it }

        model.paymentSuccess.observe(viewLifecycleOwner) {
            navigateToSuccessScreen()
        }
        model.paymentError.observe(viewLifecycleOwner) {
            navigateToErrorScreen()
        }
        // A 3DS challenge leaves this screen for the 3DS fragment, passing the view model's result
        // along with the group order id.
        model.need3DS.observe(viewLifecycleOwner) { result ->
            val action =
                PaymentFragmentDirections.actionPaymentFragmentToPayment3DSFragment(
                    result,
                    args.groupOrderId
                )
            findNavController().navigate(action)
        }
    }

    private fun onCardSelected(card: CardEntity) {
        // Only one of the two pay controls shows at a time: the Google Pay layout for a card
        // marked isGpay, the card button for any other. INVISIBLE keeps both in the layout.
        requireView().findViewById<View>(com.brisavel.R.id.l_payment_gpay).visibility = if (card.isGpay) View.VISIBLE else View.INVISIBLE
        requireView().findViewById<Button>(com.brisavel.R.id.b_payment_card).visibility = if (card.isGpay) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Only the positive button passes the card on to the view model; the negative button just
     * closes the dialog.
     */
    private fun onCardSaveUnchecked(card: CardEntity) {
        val dialog =
            AlertDialog.Builder(context).setMessage(getString(R.string.payment_delete_card_message))
                .setPositiveButton(getString(R.string.payment_delete_card_yes)) { dialog, _ ->
                    model.onCardSaveUnchecked(card)
                    dialog.dismiss()
                }.setNegativeButton(getString(R.string.payment_delete_card_no)) { dialog, _ ->
                    dialog.dismiss()
                }.create()
        dialog.show()
    }

    private fun onClickInfo() {
        val text = resources.getString(R.string.text_card_info)
        val dialog = InfoDialogFragment.newInstance(text)
        dialog.show(childFragmentManager, InfoDialogFragment::class.simpleName)
    }

    /**
     * Determine the viewer's ability to pay with a payment method supported by your app and enable the
     * Google Pay payment button.
     */
    private fun possiblyShowGooglePayButton() {
        // If either request fails to build, the method returns quietly and the button stays
        // disabled.
        val isReadyToPayJson = GooglePaymentsUtil.isReadyToPayRequest() ?: return
        val request = IsReadyToPayRequest.fromJson(isReadyToPayJson.toString()) ?: return

        // The call to isReadyToPay is asynchronous and returns a Task. We need to provide an
        // OnCompleteListener to be triggered when the result of the call is known.
        val task = paymentsClient.isReadyToPay(request)
        task.addOnCompleteListener { completedTask ->
            try {
                // getResult rethrows a failed task as ApiException. A null result skips
                // setGooglePayAvailable, so the button stays disabled and no message is shown.
                completedTask.getResult(
                    ApiException::class.java
                )?.let(::setGooglePayAvailable)
            } catch (exception: ApiException) {
                Log.w("isReadyToPay failed", exception)
            }
        }
    }

    private fun setGooglePayAvailable(available: Boolean) {
        if (available) {
            // runCatching covers an answer that arrives after the view is gone, where requireView
            // would throw.
            runCatching {
                requireView().findViewById<View>(com.brisavel.R.id.l_payment_gpay).isEnabled = available
            }
        } else {
            showToast("Unfortunately, Google Pay is not available on this device")
        }
    }

    /**
     * Reads paymentMethodData.tokenizationData.token from the payment JSON and passes it to the
     * view model with the amount, group order id and suppliers. A missing key throws
     * JSONException, which sends the user to the error screen.
     */
    fun handleGooglePaymentSuccess(paymentData: PaymentData) {
        val paymentInformation = paymentData.toJson() ?: return


        try {
            // Extract the tokenization data token and forward it to Velvetec
            val paymentMethodData =
                JSONObject(paymentInformation).getJSONObject("paymentMethodData")

            val tokenizationData = paymentMethodData.getJSONObject("tokenizationData")
            val token = tokenizationData.getString("token")
            model.sendTokenToVelvetec(
                args.amount,
                token,
                args.groupOrderId,
                args.suppliers
            )
        } catch (e: JSONException) {
            Log.e("handlePaymentSuccess", "Error: $e")
            navigateToErrorScreen()
        }
    }

    private fun onGPayClicked() {
        // The amount becomes whole minor units with rounding rather than truncation, because
        // amount times 100 can land just below the whole number in floating point; for example,
        // 12.34 gives 1234.
        val priceCents = (args.amount * 100).roundToLong()

        val paymentDataRequestJson = GooglePaymentsUtil.getPaymentDataRequest(priceCents)
        // With no request JSON, Google Pay cannot be offered, so the user sees the error screen
        // instead.
        if (paymentDataRequestJson == null) {
            navigateToErrorScreen()
            return
        }
        val request = PaymentDataRequest.fromJson(paymentDataRequestJson.toString())

        // Since loadPaymentData may show the UI asking the user to select a payment method, we use
        // AutoResolveHelper to wait for the user interacting with it. Once completed,
        // onActivityResult will be called with the result.
        AutoResolveHelper.resolveTask(
            paymentsClient.loadPaymentData(request),
            requireActivity(),
            REQUEST_CODE_GOOGLE_PAY
        )
    }

    private fun onCardPayClicked(card: CardEntity) {
        // A card with both a mask and a token is charged by token. Otherwise, the by-card flow
        // runs and no card data is passed from here. Each path has its own request code so
        // onActivityResult can match the result.
        if (card.mask.isNotBlank() && card.token.isNotBlank()) {
            VelvetecUtils.proceedVelvetecPaymentByToken(
                fragment = this,
                resultRequestCode = REQUEST_CODE_VELVETEC_PAY_BY_TOKEN,
                cardMask = card.mask,
                token = card.token,
                orderGroupId = args.groupOrderId,
                suppliers = args.suppliers,
                amount = args.amount.toDouble()
            )
        } else {
            VelvetecUtils.proceedVelvetecPaymentByCard(
                fragment = this,
                resultRequestCode = REQUEST_CODE_VELVETEC_PAY_BY_CARD,
                orderGroupId = args.groupOrderId,
                suppliers = args.suppliers,
                amount = args.amount.toDouble()
            )
        }
    }

    private fun listenToVelvetecPaymentResult() {
        // The SDK holds one static callback, so setting it here replaces any earlier listener, and
        // onDestroy clears it.
        VelvetecSDK.paymentCallback = object : VelvetecSDK.PaymentCallback {
            override fun paymentSuccess(bill: Bill, paidThroughGooglePay: Boolean) {
                onVelvetecPaymentSuccess(bill)
            }

            override fun paymentError(code: Int, message: String?) {
                // The code and message are ignored; every SDK error leads to the same error
                // screen.
                navigateToErrorScreen()
            }
        }
    }

    /**
     * A card marked for saving is saved first. Navigation is deferred to onResume, because the
     * callback can run while the fragment is stopped behind the payment screen, and navigating
     * then could fail or be lost.
     */
    private fun onVelvetecPaymentSuccess(bill: Bill) {
        // shouldSave is read from the card selected when the success arrives. If the bill lacks a
        // mask or token, the method goes to the error screen and returns before setting the flag,
        // so no success screen follows.
        if (cardsAdapter.getSelectedCard().shouldSave()) {
            val cardMask = bill.cardMask
            val token = bill.token
            if (cardMask != null && token != null) {
                model.saveCard(cardMask, token)
            } else {
                navigateToErrorScreen()
                return
            }
        }
        shouldNavigateToSuccess = true
    }

    /**
     * The SDK's payment activities hand the paid bill back as their result. A payment the
     * callback did not already report is handled here, and the success screen opens at once,
     * since the fragment is started again by now; a screen opened on top of this one meanwhile
     * (the error screen of a declined try) is closed first.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request code, Google Pay's included, are passed over here.
        if (requestCode != REQUEST_CODE_VELVETEC_PAY_BY_CARD && requestCode != REQUEST_CODE_VELVETEC_PAY_BY_TOKEN) return
        val bill = VelvetecUtils.getBillFromIntent(data)
        if (resultCode != Activity.RESULT_OK || bill == null) return
        // If the callback has already run, the flag is true and the bill is not handled a second
        // time. Because onActivityResult runs before onResume, the flag is consumed here.
        if (!shouldNavigateToSuccess) onVelvetecPaymentSuccess(bill)
        if (shouldNavigateToSuccess) {
            shouldNavigateToSuccess = false
            // Not inclusive, so the payment fragment stays on the stack as the base for the
            // success screen.
            findNavController().popBackStack(R.id.paymentFragment, false)
            navigateToSuccessScreen()
        }
    }

    private fun navigateToSuccessScreen() {
        // The purchase event carries the product ids, a fixed currency string and the amount. The
        // success screen then receives the group order id.
        eventUtil.logEvent("fb_mobile_purchase", hashMapOf(
            "fb_content_id" to args.productIds,
            "fb_currency" to "UAH",
            "_valueToSum" to args.amount
        ))
        val action = PaymentFragmentDirections.actionPaymentFragmentToOrderSuccessFragment(args.groupOrderId)
        findNavController().navigate(action)
    }

    private fun navigateToErrorScreen() {
        // A decline while the error screen of an earlier one is open replaces it over the payment screen.
        findNavController().popBackStack(R.id.paymentFragment, false)
        // Uses no args, so every failure path opens the same error screen.
        val action = PaymentFragmentDirections.actionPaymentFragmentToPaymentErrorFragment()
        findNavController().navigate(action)
    }

    override fun onResume() {
        super.onResume()
        // The flag is reset first, so coming back from the success screen does not open it again.
        if (shouldNavigateToSuccess) {
            shouldNavigateToSuccess = false
            navigateToSuccessScreen()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared only when the fragment itself is destroyed, so the callback stays set while the
        // view is torn down behind the SDK screens; onVelvetecPaymentSuccess reads cardsAdapter
        // rather than the view.
        VelvetecSDK.paymentCallback = null
    }
}
