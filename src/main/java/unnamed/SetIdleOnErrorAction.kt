/*
 * Error callback that restores the Idle screen state and emits a reset signal, whatever the
 * throwable.
 */
package unnamed

import com.velvetec.ecomsdk.util.LoadingState

internal class SetIdleOnErrorAction (private val viewModel: PaymentViewModel) : (Throwable?) -> Unit {
    override fun invoke(p1: Throwable?) {
        viewModel.screenState.value = LoadingState.Idle
        viewModel.resetSignal.tryEmit(Unit)
    }

}
