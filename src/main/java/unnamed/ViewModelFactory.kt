package unnamed

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import javax.inject.Inject

class ViewModelFactory @Inject constructor(
    private val analyticsService: StateListener
) : ViewModelFactory2 {

    override fun create(handle: SavedStateHandle): ViewModel {
        // Every ViewModel produced here is a PaymentViewModel2 bound to the given saved state.
        return PaymentViewModel2(analyticsService, handle)
    }
}
