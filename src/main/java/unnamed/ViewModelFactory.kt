package unnamed

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import javax.inject.Inject

internal class ViewModelFactory @Inject constructor(
    private val analyticsService: StateListener
) : SavedStateViewModelFactory<ViewModel> {

    override fun create(handle: SavedStateHandle): ViewModel {
        // Every ViewModel produced here is a AnalyticsViewModel bound to the given saved state.
        return AnalyticsViewModel(analyticsService, handle)
    }
}
