/*
 * Holds transfer form state, with the card number, CVV and amount kept in the SavedStateHandle,
 * plus a loading status flow.
 */
package unnamed

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.velvetec.ecomsdk.data.TokenTransferParams
import com.velvetec.ecomsdk.util.LoadingState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class TransferViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    internal var params: TokenTransferParams? = null

    init {
        // This must run before hasBillAmount below, because initializers run in declaration order.
        params = savedStateHandle["PAYMENT_DATA"]
    }

    /**
     * A null params gives null != 0.0, which is true. Only an explicit bill amount of 0.0 yields
     * false.
     */
    val hasBillAmount: Boolean =
        params?.billAmount != 0.0

    /**
     * Starts Idle. Callers observe status, a read-only view of this same flow.
     */
    internal val mutableStatus = MutableStateFlow<LoadingState>(value = LoadingState.Idle)
    val status: StateFlow<LoadingState> = mutableStatus


    var receiverCardNumber by SavedStateProperty(savedStateHandle, "")


    var senderCvv by SavedStateProperty(savedStateHandle, "")

    /**
     * The default comes from the bill amount when params exist, otherwise 1.0.
     */
    var amount by SavedStateProperty(savedStateHandle, params?.billAmount ?: 1.0)
}
