/*
 * Coroutine body that completes a 2D verification. It shows a loading state and sends the
 * verification code to the card or Google Pay service. It then reports success or failure on the
 * owning view model.
 */
package unnamed

import com.velvetec.ecomsdk.data.error.SdkException
import com.velvetec.ecomsdk.data.inner.PaymentMethod
import com.velvetec.ecomsdk.data.inner.Verify2dData
import com.velvetec.ecomsdk.data.response.ShopBillResponse
import com.velvetec.ecomsdk.util.LoadingState
import kotlinx.coroutines.CoroutineScope

internal class VerifyCardSuspendLambda(@JvmField val owner: PaymentViewModel,
                              @JvmField val verifyData: Verify2dData) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        owner.screenState.value = LoadingState.Option1Loading
        val response: ShopBillResponse =
            if (owner.paymentMethod !== PaymentMethod.GPay)
                owner.cardPaymentService.completeVerify2d(owner.verificationCode, owner.velvetecCard, verifyData)
            else owner.googlePaymentService.completeVerify(owner.verificationCode, verifyData)
        // Only PAYED or PREAUTH counts as success, and the bill gets the new status, receipt URL
        // and token before being emitted. Any other status is reported as error 2023.
        if (listOf("PAYED", "PREAUTH").contains(response.status)) {
            verifyData.bill.status = response.status
            verifyData.bill.receiptUrl = response.pdfUrl
            verifyData.bill.token = response.token
            owner.emitPaymentSuccess(verifyData.bill)
        } else
            owner.emitPaymentFailure(SdkException(2023, "Card verification error."))
    }
}
