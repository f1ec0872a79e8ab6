package unnamed

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.velvetec.ecomsdk.data.BasePaymentParams
import com.velvetec.ecomsdk.data.error.SdkException
import com.velvetec.ecomsdk.data.payment_result.PaymentResult

class PaymentViewModel2(
    private val analyticsService: StateListener,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * Read once at construction from the saved state under "PAYMENT_DATA"; may be null.
     */
    private var paymentParams: BasePaymentParams? = savedStateHandle["PAYMENT_DATA"]

    var session: PaymentOperation? = null

    /**
     * Every logging method below throws SdkException when no payment params were saved.
     */
    fun getPaymentParams() = paymentParams ?: throw SdkException.noPaymentParams

    /**
     * Returns null and logs nothing until a session is set.
     */
    fun onPaymentResult(paymentResult: PaymentResult): Unit? {
        val session = session ?: return null
        analyticsService.onStateChanged(
            AnalyticsEvent.PaymentResultEvent(
                session = session,
                payeeId = getPaymentParams().payeeId,
                payeeName = paymentResult.bill?.payeeName ?: "",
                amount = paymentResult.bill?.billAmount ?: getPaymentParams().billAmount,
                status = paymentResult.bill?.status ?: "REJECTED",
                billId = paymentResult.bill?.billId ?: "",
                paidWithGooglePay = paymentResult.paidWithGooglePay,
                errorCode = paymentResult.code ?: 0,
                errorMessage = paymentResult.message ?: "",
            )
        )
        return Unit
    }

    fun logScreen(screenName: PaymentStage): Unit? {
        // Like the other logging methods, this is a no-op returning null while session is null.
        val operation = session ?: return null
        analyticsService.onStateChanged(
            AnalyticsEvent.ScreenEnteredEvent(
                stage = screenName,
                session = operation,
                payeeId = getPaymentParams().payeeId,
                billAmount = getPaymentParams().billAmount
            )
        )
        return Unit
    }

    fun logButtonClick(buttonName: AnalyticsEvent2): Unit? {
        val operation = session ?: return null
        analyticsService.onStateChanged(
            AnalyticsEvent.ButtonClickedEvent(
                buttonName = buttonName,
                session = operation,
                payeeId = getPaymentParams().payeeId,
            )
        )
        return Unit
    }
}
