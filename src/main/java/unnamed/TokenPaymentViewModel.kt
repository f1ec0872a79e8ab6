package unnamed

import androidx.biometric.BiometricManager
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle._navEventFlow
import androidx.lifecycle.handlerScope
import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.data.TokenPaymentParams
import com.velvetec.ecomsdk.data.VelvetecCard
import com.velvetec.ecomsdk.data.error.SdkException
import com.velvetec.ecomsdk.data.inner.TokenPaymentDetails
import com.velvetec.ecomsdk.util.LoadingState
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The saved-card screen: CVV (needed only above VelvetecSDK.billAmountWithoutCvvConfirmation),
 * fingerprint confirmation and Google Pay start.
 */
internal class TokenPaymentViewModel(
    savedStateHandle: SavedStateHandle,
    private val biometricManager: BiometricManager,
) : ViewModel() {

    val paymentParams: TokenPaymentParams? = savedStateHandle["PAYMENT_DATA"]

    val cardMask: String = paymentParams?.cardMask ?: ""

    var amount by SavedStateProperty(savedStateHandle, paymentParams?.billAmount ?: 0.0)

    var senderCvv22 by SavedStateProperty(savedStateHandle, "")

    val paymentState = MutableStateFlow<LoadingState>(LoadingState.Idle)
    val state: StateFlow<LoadingState> = paymentState

    val events = MutableSharedFlow<Unit>()
    val sharedEvents: SharedFlow<Unit> = events

    val withinCvvFreeLimit: Boolean
        get() = amount <= VelvetecSDK.billAmountWithoutCvvConfirmation

    val fingerprintEnabled: Boolean
        get() = VelvetecSDK.fingerprintPaymentEnable && !withinCvvFreeLimit &&
            biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS

    /**
     * Without a CVV the card carries "ff°", which sends the payment by the secured token call.
     */
    fun buildPaymentDetails() = TokenPaymentDetails(
        VelvetecCard(cardMask, "", senderCvv22.ifEmpty { "ff\u00b0" }),
        receiverCardNumber = paymentParams?.description ?: "",
        amount = amount,
        token = paymentParams?.token ?: ""
    )

    fun startGooglePay() {
        handlerScope.launch { LoadingStateEmitter(this@TokenPaymentViewModel).emit() }
    }

    fun notifyEmptyTokenOccurred() {
        handlerScope.launch {
            paymentState.value = LoadingState.Idle
            _navEventFlow.emit(NavCommand.Error(SdkException(2008, "GooglePay token can not be empty.")))
        }
    }
}
