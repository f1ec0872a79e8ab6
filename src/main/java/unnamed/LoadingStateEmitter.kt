/*
 * Sets the view model's payment state to loading, then emits one Unit event to collectors.
 */
package unnamed

import com.velvetec.ecomsdk.util.LoadingState

internal class LoadingStateEmitter(
    private val viewModel: TokenPaymentViewModel,
) {

    suspend fun emit() {
        viewModel.paymentState.value = LoadingState.Option2Loading
        viewModel.events.emit(Unit)
    }
}
