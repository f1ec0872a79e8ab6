/*
 * Sets the loading state, asks the verification service about the given number and date, and emits
 * the answer on receiptRequests; an exception from the call is caught and emitted as false.
 */
package unnamed

import com.velvetec.ecomsdk.util.LoadingState

internal class VerifyCardAction(
    private val viewModel: PaymentViewModel,
    private val cardNumber: String,
    private val expiryDate: String
) {

    suspend operator fun invoke() {
        viewModel.screenState.value = LoadingState.Option1Loading
        val verificationResult = runCatching {
            viewModel.sendReceiptService.isVerified(cardNumber, expiryDate)
        }

        if (verificationResult.isSuccess)
            viewModel.receiptRequests.emit(verificationResult.getOrThrow())
        if (verificationResult.isFailure)
            viewModel.receiptRequests.emit(false)

    }
}
