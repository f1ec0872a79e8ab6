/*
 * Injectable factory that builds a fresh PaymentCardViewModel around the given SavedStateHandle on
 * each create call.
 */
package unnamed

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import javax.inject.Inject

internal class ViewModelFactoryImpl @Inject constructor() : SavedStateViewModelFactory<ViewModel> {
    override fun create(handle: SavedStateHandle): ViewModel {
        return PaymentCardViewModel(handle)
    }
}
