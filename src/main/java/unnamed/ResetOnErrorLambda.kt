/*
 * Completion handler that returns the view model's screen to Idle and sends a non-suspending reset
 * signal, whatever the cause.
 */
package unnamed

import com.velvetec.ecomsdk.util.LoadingState

internal class ResetOnErrorLambda(
    val viewModel: PaymentViewModel,
) : Function1<Throwable, Unit> {

    override fun invoke(
        it: Throwable
    ) {
        viewModel.screenState.value = LoadingState.Idle
        viewModel.resetSignal.tryEmit(Unit)
    }
}
