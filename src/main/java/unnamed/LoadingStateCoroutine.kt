/*
 * Sets the screen to loading first, then submits the payment.
 */
package unnamed

import com.velvetec.ecomsdk.util.LoadingState

internal suspend fun LoadingStateCoroutine(viewModel: PaymentViewModel) {
    viewModel.screenState.value = LoadingState.Option1Loading
    viewModel.submitPayment()
}
