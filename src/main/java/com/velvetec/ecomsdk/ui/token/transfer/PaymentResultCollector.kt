/*
 * Receives each payment result, paired with a flag for whether Google Pay was used, from a flow.
 * It reports the result to analytics first and then hands both values to the activity.
 */
package com.velvetec.ecomsdk.ui.token.transfer

import com.velvetec.ecomsdk.data.payment_result.PaymentResult
import kotlinx.coroutines.flow.FlowCollector
import kotlin.Pair
import unnamed.setPaymentResult

class PaymentResultCollector(
    private val activity: TokenTransferActivity
) : FlowCollector<Pair<PaymentResult, Boolean>> {

    override suspend fun emit(value: Pair<PaymentResult, Boolean>) {
        val (paymentResult, paidWithGooglePay) = value
        activity.analyticsViewModel.onPaymentResult(paymentResult)
        activity.setPaymentResult(paymentResult, paidWithGooglePay)
    }
}
