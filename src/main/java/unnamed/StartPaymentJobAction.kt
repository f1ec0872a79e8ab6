package unnamed

import androidx.lifecycle.handlerScope
import kotlinx.coroutines.launch

class StartPaymentJobAction(private val viewModel: PaymentViewModel2) : () -> Unit {

    override fun invoke() {
        // Runs the loading coroutine in the handler scope; the completion handler covers both
        // normal and failed endings.
        viewModel.handlerScope.launch(block = LoadingStateCoroutine(viewModel))
            .invokeOnCompletion(SetIdleOnErrorAction(viewModel))
    }

}
