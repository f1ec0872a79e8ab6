package unnamed

import androidx.biometric.BiometricManager
import androidx.lifecycle.SavedStateHandle
import javax.inject.Inject

internal class TokenPaymentViewModelFactory @Inject constructor(
    private val biometricManager: BiometricManager
) : SavedStateViewModelFactory<TokenPaymentViewModel> {
    override fun create(handle: SavedStateHandle) = TokenPaymentViewModel(handle, biometricManager)
}
