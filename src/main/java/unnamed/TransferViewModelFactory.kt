/*
 * Injectable factory that builds a TransferViewModel around the given SavedStateHandle.
 */
package unnamed

import androidx.lifecycle.SavedStateHandle
import javax.inject.Inject

internal class TransferViewModelFactory @Inject constructor(
) : SavedStateViewModelFactory<TransferViewModel> {

    override fun create(savedStateHandle: SavedStateHandle) =
        TransferViewModel(savedStateHandle)
}
