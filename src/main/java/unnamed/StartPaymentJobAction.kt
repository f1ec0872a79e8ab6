/*
 * Launches a coroutine in the view model's handlerScope and attaches SetIdleOnErrorAction, which
 * runs when the job ends, however it ends.
 */
package unnamed

import androidx.lifecycle.handlerScope
import kotlinx.coroutines.launch

internal class StartPaymentJobAction(private val viewModel: PaymentViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.handlerScope.launch { LoadingStateCoroutine(viewModel) }
            .invokeOnCompletion(SetIdleOnErrorAction(viewModel))
    }

}
