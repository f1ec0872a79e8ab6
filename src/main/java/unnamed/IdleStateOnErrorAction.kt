/*
 * Error handler that ignores the throwable and resets the view model's screen state to Idle.
 */
package unnamed

import com.velvetec.ecomsdk.util.LoadingState

internal class IdleStateOnErrorAction(private val viewModel: PaymentViewModel) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        viewModel.screenState.value = LoadingState.Idle
    }

}
