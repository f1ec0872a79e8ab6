/*
 * Holds the card payment screen's state: payment params read once from saved state, a loading
 * state flow, two event streams, and card number, expiry and CVV fields stored through
 * SavedStateProperty. UI calls such as startGooglePay, onCardScanned and notifyEmptyTokenOccurred
 * launch their work in handlerScope, while startLoading sets the state directly. buildCard reads
 * the three stored fields back to assemble a VelvetecCard.
 */
package unnamed

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.handlerScope
import com.velvetec.ecomsdk.data.CardPaymentParams
import com.velvetec.ecomsdk.data.VelvetecCard
import com.velvetec.ecomsdk.util.LoadingState
import io.card.payment.CreditCard
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class PaymentCardViewModel(
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * runCatching turns any failure reading PAYMENT_DATA, such as a value of the wrong type, into
     * null, so paymentParams is null rather than throwing when the entry is absent or unreadable.
     */
    var paymentParams: CardPaymentParams? = runCatching {
        savedStateHandle.get<CardPaymentParams>("PAYMENT_DATA")
    }.getOrNull()
    internal val mutableState = MutableStateFlow<LoadingState>(LoadingState.Idle)
    val state: StateFlow<LoadingState> = mutableState

    /**
     * With default settings these shared flows have no replay, so an event emitted while nothing
     * collects is dropped.
     */
    internal val mutableUnitEvents = MutableSharedFlow<Unit>()
    val unitEvents: SharedFlow<Unit> = mutableUnitEvents
    internal val mutableCardEvents = MutableSharedFlow<CreditCard>()
    val cardEvents: SharedFlow<CreditCard> = mutableCardEvents

    // Card fields are persisted in the saved state so they survive process death
    internal var cardNumber by SavedStateProperty(savedStateHandle, "")
    internal var expirationDate by SavedStateProperty(savedStateHandle, "")
    internal var cvv2 by SavedStateProperty(savedStateHandle, "")

    fun startGooglePay() {
        handlerScope.launch { saveLoadingState() }
    }

    fun onCardScanned(card: CreditCard) {
        handlerScope.launch { CardNumberCollector(this@PaymentCardViewModel, card).collect() }
    }

    fun notifyEmptyTokenOccurred() {
        handlerScope.launch { publishGooglePayError() }
    }

    fun startLoading() {
        mutableState.value = LoadingState.Option1Loading
    }

    fun getCardNumber2(): String = cardNumber

    fun getExpirationDate2(): String = expirationDate

    fun getCvv22(): String = cvv2

    fun buildCard(): VelvetecCard = VelvetecCard(
        getCardNumber2(),
        getExpirationDate2(),
        getCvv22(),
    )
}
