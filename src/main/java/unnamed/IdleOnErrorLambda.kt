package unnamed

import com.velvetec.ecomsdk.util.LoadingState

class IdleOnErrorLambda(viewModel: PaymentViewModel2): Function1<Throwable?, Unit> {
    @JvmField val viewModel: PaymentViewModel2 = viewModel
    override fun invoke(it: Throwable?) {
        // The error itself is ignored; any failure just returns the screen to Idle.
        viewModel.screenState.value = LoadingState.Idle
    }
}
