/*
 * Error callback that ignores the throwable and sets the view model's screen state back to Idle.
 */
package unnamed

import com.velvetec.ecomsdk.util.LoadingState

internal class IdleOnErrorLambda(viewModel: PaymentViewModel): Function1<Throwable?, Unit> {
    @JvmField val viewModel: PaymentViewModel = viewModel
    override fun invoke(it: Throwable?) {
        viewModel.screenState.value = LoadingState.Idle
    }
}
